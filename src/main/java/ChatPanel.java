/*
 * Reads the applet's parameters into colors, flags, sizes, user states and rooms, loads images
 * shared across windows, and then either connects at once with a given nickname or shows a
 * nickname field with a Chat button that connects. connect() cleans the nickname, builds a
 * '|'-separated login record, creates a ChatConnection and a ChatView, and places the view in a
 * DetachedFrame or in the applet itself. The connection thread starts only after the view is in
 * place. The static images and appName are read by other windows such as private chat frames.
 * disconnect() tears down the view, socket streams, socket and frame in a fixed order, and
 * showError() writes a message into the view and resets the applet.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

class ChatPanel extends Panel implements ActionListener, KeyListener {

    static final String version = "3.0.1";	
    ChatView display;
    ChatConnection connection;
    
    TChat applet;	
    String nickname = "Unknown";
    TextField nickField;	
    Button chatButton;
    Vector userStates;
    Vector rooms;
    /**
     * Static so that other windows, such as private chat frames, can read them without a panel
     * reference; each new panel replaces them.
     */
    static Image iconsImage;
    static Image iconImage;
    static Image colorsImage;
    static Image colorsHighlightImage;
    Image background;
    String message = "";
    Color chatForeground = new Color(0,0,0);
    Color chatBackground = new Color(255,255,255);
    Color controlBackground = new Color(96,167,214);
    Color controlForeground = new Color(51,0,51);
    Color userListBackground = new Color(15,140,223);
    Color userBackground = new Color(96,167,214);
    Color userForeground = new Color(255,255,255);
    Color privateBackground = new Color(96,167,214);
    Color privateForeground = new Color(0,0,0);
    Color roomsBackground = new Color(15,140,223);
    Color roomsForeground = new Color(255,255,255);
    Color systemMessageColor = new Color(102,102,255);
    String  welcomeMessage = "Welcome to TChat system, have fun...";
    String  incomingMessage = "is now online";
    Color appletBackground = Color.white;
    String infoPage;
    /**
     * Static because private chat frames build their titles from it; a panel given an APPNAME
     * parameter changes it for every later reader.
     */
    static String appName = "TChat";
    /**
     * Flag parameters are kept as strings and compared exactly against "YES", so any other value,
     * including lower-case "yes", counts as off.
     */
    String showBanner = "NO";
    String usesRooms = "NO";
    String userBackgroundChange = "YES";
    String usesIcons = "YES";
    String usesBlackboard = "YES";
    String defaultRoom = "Hall";
    String authentication = "NO";
    String detached = "YES";
    String userInfo = "NO";
    String wallpaper;
    String iconsFile = "icons.gif";
    /**
     * Used as the server port unless a PORT parameter parses as an integer.
     */
    int port = 4273;
    int chatWidth = 640;
    int chatHeight = 450;
    boolean finished = false;
    DetachedFrame detachedFrame;
    
    /**
     * All settings are read once here, so the parameter values present at construction are the
     * ones used for the whole session.
     */
    ChatPanel(TChat applet) {
        this.applet = applet;	                

        systemMessageColor = getColorParameter(systemMessageColor, "SYSMESSAGECOLOR");
        // The applet's own background is set before any component is added to it.
        appletBackground = getColorParameter(appletBackground, "APPLETBACKGROUND");
        applet.setBackground(appletBackground);
        
        if (applet.getParameter("DEFAULTROOM") != null)
            defaultRoom = applet.getParameter("DEFAULTROOM");
        if (applet.getParameter("AUTHENTICATION") != null)
            authentication = applet.getParameter("AUTHENTICATION");
        if (applet.getParameter("SHOWBANNER") != null)
            showBanner = applet.getParameter("SHOWBANNER");		
        if (applet.getParameter("USESROOMS") != null)
            usesRooms = applet.getParameter("USESROOMS");		
        if (applet.getParameter("APPNAME") != null)
            appName = applet.getParameter("APPNAME");
        if (applet.getParameter("WELCOMEMESSAGE") != null)
            welcomeMessage = applet.getParameter("WELCOMEMESSAGE");
        if (applet.getParameter("DETACHED") != null)
            detached = applet.getParameter("DETACHED");
        if (applet.getParameter("USERINFO") != null)
            userInfo = applet.getParameter("USERINFO");
        if (applet.getParameter("INCOMINGMESSAGE") != null)
            incomingMessage = applet.getParameter("INCOMINGMESSAGE");
        if (applet.getParameter("USESBLACKBOARD") != null)
            usesBlackboard = applet.getParameter("USESBLACKBOARD");
        if (applet.getParameter("USERBGCHANGE") != null)
            userBackgroundChange = applet.getParameter("USERBGCHANGE");
        if (applet.getParameter("USESICONS") != null)
            usesIcons = applet.getParameter("USESICONS");            
        if (applet.getParameter("ICONSFILE") != null)
            iconsFile = applet.getParameter("ICONSFILE");            
        // WALLPAPER has no default; when it is absent no background image is loaded.
        wallpaper = applet.getParameter("WALLPAPER");

        // A missing or non-numeric PORT, CHATW or CHATH keeps the default because the parse
        // exception is swallowed; for example PORT=abc keeps 4273.
        try {
            if (applet.getParameter("PORT") != null)
                port = Integer.parseInt(applet.getParameter("PORT"));
        }
        catch (Exception e) {}
        try {
            if (applet.getParameter("CHATW") != null)
                chatWidth = Integer.parseInt(applet.getParameter("CHATW"));
        }
        catch (Exception e) {}
        try {
            if (applet.getParameter("CHATH") != null)
                chatHeight = Integer.parseInt(applet.getParameter("CHATH"));
        }
        catch (Exception e) {}
        
        // Sizes are capped at 800 by 600 but have no lower bound: CHATW=1000 becomes 800, while a
        // negative value is kept.
        if (chatWidth > 800)
            chatWidth = 800;
        if (chatHeight > 600)
            chatHeight = 600;

        chatForeground = getColorParameter(chatForeground, "CHATFOREGROUND");
        chatBackground = getColorParameter(chatBackground, "CHATBACKGROUND");
        controlForeground = getColorParameter(controlForeground, "CONTROLFOREGROUND");
        controlBackground = getColorParameter(controlBackground, "CONTROLBACKGROUND");
        userListBackground = getColorParameter(userListBackground, "ULISTBACKGROUND");
        userForeground = getColorParameter(userForeground, "USERFOREGROUND");
        userBackground = getColorParameter(userBackground, "USERBACKGROUND");
        roomsForeground = getColorParameter(roomsForeground, "ROOMSFOREGROUND");
        roomsBackground = getColorParameter(roomsBackground, "ROOMSBACKGROUND");
        privateForeground = getColorParameter(privateForeground, "PRIVATEFOREGROUND");
        privateBackground = getColorParameter(privateBackground, "PRIVATEBACKGROUND");

        // USERSTATE0, USERSTATE1 and so on are read until the first missing index, so a gap ends
        // the list: with only USERSTATE0 and USERSTATE2 present, only the first is read. Each
        // value needs at least two comma-separated tokens, key then value, or nextToken throws.
        userStates = new Vector();
        String userStateString = "";
        int i = 0;
        while (userStateString != null) {
            userStateString = applet.getParameter("USERSTATE"+i++);
            if (userStateString != null) {            
                StringTokenizer st = new StringTokenizer(userStateString, ",");
                userStates.addElement(new StringPair(st.nextToken(), st.nextToken()));
            }
        }
        // connect() reads element 0 as the initial state, so a placeholder pair keeps the list
        // from being empty.
        if (userStates.size()==0) {
            userStates.addElement(new StringPair(" ", ""));
        }
        // The default room is always element 0, and connect() sends element 0, so the extra ROOMn
        // entries never change the starting room.
        rooms = new Vector();
        rooms.addElement(defaultRoom);
        String roomString = "";
        int j = 0;
        while (roomString != null) {
            roomString = applet.getParameter("ROOM"+j++);
            if (roomString != null)
                rooms.addElement(roomString);
        }

        // INFOPAGE is a prefix that showInfoPage completes by appending a user name.
        infoPage = applet.getParameter("INFOPAGE");
        colorsImage = new ImageLoader(applet, "./gfx/colors.jpg").getImage();
        colorsHighlightImage = new ImageLoader(applet, "./gfx/colorsh.jpg").getImage();        
        iconsImage = new ImageLoader(applet, "./gfx/"+iconsFile).getImage();
        iconImage = new ImageLoader(applet, "./gfx/icon.gif").getImage();
        if(wallpaper != null)
            background = new ImageLoader(applet, "./gfx/"+wallpaper).getImage();                    
        // In authentication mode the nickname form is skipped: NICK supplies the nickname and the
        // connection opens at once. Without NICK the constructor returns with neither a connection
        // nor a form.
        if (authentication.equals("YES")) {
            nickname = applet.getParameter("NICK");
            if (nickname == null) {
                System.out.println("Error: no Nickname.");
                return;
            }
            connect();
        }
        else {
            Container c = new Panel();
            c.setLayout(new FlowLayout(FlowLayout.LEFT));
            nickField = new TextField(30);
            nickField.setFont(new Font("Helvetica",Font.PLAIN,11));
            nickField.addKeyListener(this);
            chatButton = new Button("Chat");
            chatButton.setFont(new Font("Helvetica",Font.PLAIN,11));
            Label l = new Label("Nickname: ");
            l.setFont(new Font("Helvetica",Font.PLAIN,11));
            c.add(l);
            c.add(nickField);
            c.add(chatButton);
            chatButton.addActionListener(this);
            // The form sits in the applet's North region; connect() removes it only when the view
            // is not detached.
            applet.add("North", c);
            nickField.requestFocus();
        }        
    }

    /**
     * A blank nickname is ignored. Otherwise both controls are disabled before connecting, so a
     * second click or Enter cannot open a second connection.
     */
    public void actionPerformed(ActionEvent evt) {
        if (!nickField.getText().trim().equals("")) {
            nickname = nickField.getText().trim();
            chatButton.setEnabled(false);
            nickField.setEnabled(false);
            connect();
        }
    }

    public void keyTyped(KeyEvent evt) {
    }

    public void keyReleased(KeyEvent evt) {
    }

    /**
     * Enter in the nickname field follows the same path as the Chat button.
     */
    public void keyPressed(KeyEvent evt) {
        if (evt.getKeyChar() == '\n')
            if (!nickField.getText().trim().equals("")) {
                nickname = nickField.getText().trim();
                chatButton.setEnabled(false);
                nickField.setEnabled(false);
                connect();
            }
    }

    public void connect() {
        String userDetails = "";
        // '|' would split the login record built below, so it becomes '!'. ':' also becomes '!'
        // and spaces become '_'; for example "a|b c:d" becomes "a!b_c!d".
        nickname = nickname.replace('|', '!');            
        nickname = nickname.replace(':', '!');            
        nickname = nickname.replace(' ', '_');            
        // The length cut happens after the replacements, so the name sent is at most 16
        // characters.
        if (nickname.length()>16)
            nickname = nickname.substring(0,16);
        // '|'-separated login record: six unused fields, initial state, room, authentication flag
        userDetails += "None|";
        userDetails += "None|";
        userDetails += "None|";
        userDetails += "None|";
        userDetails += "None|";
        userDetails += "None|";
        // The initial state is the key of the first USERSTATE pair, or the blank placeholder.
        userDetails += ((StringPair)userStates.elementAt(0)).key +"|";
        userDetails += rooms.elementAt(0) + "|";
        userDetails += authentication;        
        // The connection is created here but started only at the end, after the view exists and
        // has been laid out, so its thread always finds a display to write to.
        connection = new ChatConnection(nickname, userDetails, this, applet.getParameter("HOST"), port);
        try {
            display = new ChatView(this, appName);
        }
        catch (Exception e) { showError("Loading error"); return; }
        display.setEnabled(false);
        // DETACHED=YES, the default, puts the view in its own window. Any other value removes
        // every applet component, the nickname form included, and puts the view in its place.
        if (detached.equals("YES")) {
            detachedFrame = new DetachedFrame(this);
            detachedFrame.add("Center", display);
            detachedFrame.setVisible(true);
        }
        else {
            applet.removeAll();
            applet.add("Center", display);
        }
        // The applet's component tree has changed, so it is repainted and laid out again.
        applet.repaint();
        applet.validate();
        applet.doLayout();
        connection.start();
    }

    /**
     * Returns c unless param holds three comma-separated integers. Too few tokens, a non-number,
     * or a component outside 0 to 255, for which the Color constructor throws, keeps c. Tokens
     * after the third are ignored: "255,0,0,9" gives red, and "255,0" keeps c.
     */
    Color getColorParameter(Color c, String param) {
        Color r;
        r = c;
        if (applet.getParameter(param) == null)
            return r;
        try {
            StringTokenizer st = new StringTokenizer(applet.getParameter(param), ",");
            r = new Color(Integer.valueOf(st.nextToken()).intValue(),
                          Integer.valueOf(st.nextToken()).intValue(),
                          Integer.valueOf(st.nextToken()).intValue());
        }
        catch (Exception e) {}
        return r;                
    }        

    /**
     * Each step is guarded on its own so one failure does not skip the rest. The view is dropped
     * first, so the connection thread, which fails once the socket closes, finds no view to
     * clear; then streams are closed before the socket.
     */
    public void disconnect() {                
        try { 
            display.disposeWindows(); 
            display =  null; }
        catch(Exception e){}
        try{
            if (connection.socket.getInputStream() != null)
                connection.socket.getInputStream().close();
        }
        catch(Exception e){}
        try { 
            if (connection.socket.getOutputStream() != null)
                connection.socket.getOutputStream().close();
        }
        catch(Exception e){}
        try { connection.socket.close(); }
        catch(Exception e){}
        try {
            // The panel hides itself; a detached window, if there is one, is then hidden, disposed
            // and set to null, so a second disconnect skips it.
            setVisible(false);
        }
        catch(Exception e){}
        try {
            if (detachedFrame != null) {
                detachedFrame.setVisible(false);
                detachedFrame.dispose();
                detachedFrame = null;                    
            }
        }
        catch(Exception e){}
        try { 
            System.gc(); 
        }
        catch(Exception e){}
    }

    /**
     * Without INFOPAGE the info action does nothing. The user name is appended unencoded, and a
     * malformed result is dropped silently; for example a prefix ending in "?user=" with user bob
     * opens that prefix followed by bob.
     */
    public void showInfoPage(String user) {
        if (infoPage == null)
            return;                
        try {
            applet.getAppletContext().showDocument(new URL(infoPage+user), "_blank");                
        }
        catch(MalformedURLException e){}
    }

    /**
     * Each step is guarded on its own, so when there is no view yet the message is lost but the
     * applet is still reset. The chat area is cleared first so that the error stands alone, and
     * the view is disabled to block further input.
     */
    public void showError(String s) {
        try {
            display.chatArea.clear();
        }
        catch (Exception e) {}        
        try {
            display.chatArea.appendColored(s, systemMessageColor);                    
            display.setEnabled(false);
        }
        catch (Exception e) {}
        try {
            applet.reset();
        }
        catch (Exception e) {}
    }
}
