/*
 * Runs a one-to-one chat with a single partner over the shared ChatConnection, taking its colors
 * and options from the ChatPanel reachable through that connection. Enter in the input field sends
 * the text to the partner as a PRIVATE command, and text arrives through appendText. Closing the
 * window tells the main view to forget this partner, sends REMOVEPRV, and hides the frame rather
 * than disposing it. A sound list appears beside the text only when it holds clips.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class PrivateChatFrame extends Frame implements ActionListener, WindowListener, KeyListener {
    TextArea chatArea;
    TextField inputField;
    MenuItem clearItem, infoItem, extraItem;        
    ChatConnection connection;
    String partner;
    
    PrivateChatFrame(ChatConnection connection, String partner) {
        // The title and icon come from ChatPanel's statics, which hold whatever the most recently
        // built panel set.
        super(ChatPanel.appName+" (private chat) - "+partner);        
        setIconImage(ChatPanel.iconImage);
        this.connection = connection;
        this.partner = partner;

        MenuBar menuBar = new MenuBar();
        menuBar.setFont(new Font("Dialog",Font.PLAIN,12));
        Menu optionsMenu = new Menu("Options");            
        optionsMenu.setFont(new Font("Dialog",Font.PLAIN,12));
        clearItem = new MenuItem("Clear");
        clearItem.setFont(new Font("Dialog",Font.PLAIN,12));
        optionsMenu.add(clearItem);
        clearItem.addActionListener(this);
        // The sound list is always built but is added to the window only if getClipCount is
        // positive.
        JukeBoxPane soundsList = new JukeBoxPane(connection, partner);        
        soundsList.setBackground(connection.chat.privateBackground);

        infoItem = new MenuItem("Informations");
        infoItem.setFont(new Font("Dialog",Font.PLAIN,12));        
        // The Options menu always holds Clear; Informations is added only when USERINFO is YES.
        if (connection.chat.userInfo.equals("YES")) {
            optionsMenu.addSeparator();
            optionsMenu.add(infoItem);
            infoItem.addActionListener(this);
        }
        menuBar.add(optionsMenu);
        setMenuBar(menuBar);
        
        // 100 rows by 100 columns is only a preferred size; setSize below fixes the window at 450
        // by 300.
        chatArea = new TextArea("", 100, 100, TextArea.SCROLLBARS_VERTICAL_ONLY);
        chatArea.setEditable(false);
        chatArea.setBackground(connection.chat.privateBackground);
        chatArea.setForeground(connection.chat.privateForeground);
        chatArea.setFont(new Font("Helvetica",Font.PLAIN,12));
        inputField = new TextField();
        inputField.setFont(new Font("Helvetica",Font.PLAIN,12));
        inputField.setBackground(connection.chat.privateBackground);
        inputField.setForeground(connection.chat.privateForeground);
        inputField.addKeyListener(this);
        Container c = new Panel();
        c.setLayout(new BorderLayout());        
        c.add("Center", chatArea);
        c.add("South", inputField);
        add("Center", c);
        if (soundsList.getClipCount() > 0) {
            add("East", soundsList);
        }        
        setSize(450, 300);
        addWindowListener(this);
        setVisible(true);
    }
    
    /**
     * Shows the line that opened the window once the frame is built.
     */
    PrivateChatFrame(ChatConnection connection, String partner, String firstLine) {
        this(connection, partner);
        chatArea.append(firstLine);
    }

    public void appendText(String s) {
        chatArea.append(s);
    }

    public String getText() {
        return chatArea.getText();
    }

    public void clearText() {
        chatArea.setText("");
    }
    
    public void windowOpened(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {}

    public void windowIconified(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowActivated(WindowEvent e) {}

    public void windowDeactivated(WindowEvent e) {}
    
    public void windowClosing(WindowEvent e) {
        // The main view drops this partner before REMOVEPRV is sent. The frame is then hidden but
        // not disposed.
        connection.chat.display.closePrivateWindow(partner);
        connection.sendCommand(partner, connection.userName, "REMOVEPRV", "Not Used");      
        this.setVisible(false);        
    }

    /**
     * Clear empties only this window's text; Informations opens the partner's info page and can
     * fire only when USERINFO enabled it.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == clearItem)
            clearText();
        else if (e.getSource() == infoItem)
            connection.chat.showInfoPage(partner);
    }
    
    public void keyTyped(KeyEvent evt) {
    }

    public void keyReleased(KeyEvent evt) {
    }

    /**
     * Enter sends any non-empty text, whitespace included. Text longer than 256 characters is cut,
     * so 300 characters send the first 256. The field is then cleared, and the sent line is not
     * appended to chatArea here.
     */
    public void keyPressed(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            if (!inputField.getText().equals("")) {
                String s = inputField.getText();
                if (s.length()>256)
                    s = s.substring(0,256);
                connection.sendCommand(partner, connection.userName, "PRIVATE", s);      
                inputField.setText("");
            }       
        }        
    }   
}
