/*
 * Builds the main chat screen and tracks the private chat and blackboard frames opened from it.
 * The constructor puts the input area in the center and the online-user list on the east, with the
 * room list under it when rooms are used. An optional rotating sponsor panel goes on the south.
 * Incoming private messages and drawings are routed by partner name to a frame already in
 * privateWindows or blackboardWindows, or open a new one unless the matching ignore option is
 * checked. Every method but disposeWindows is synchronized on the view, so one thread at a time
 * walks and changes the frame lists.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

class ChatView extends Panel {
    InputPanel chatArea;
    RoomListPanel roomList;
    UserListPane userPanel;
    Vector privateWindows; // Vector of PrivateChatFrame objects
    Vector blackboardWindows; // Vector of BlackboardWindow objects
    OptionsPanel options;
 	ChatPanel chat;
	boolean ready = false;
    ImageLoader settings;

    public ChatView(ChatPanel chat,String appName)
	throws IOException, NullPointerException {
	    this.chat=chat;
        setLayout(new BorderLayout());

        privateWindows=new Vector();
        blackboardWindows=new Vector();

        options=new OptionsPanel(this);
        chatArea=new InputPanel(this,ChatPanel.appName,this.chat);

		// The banner spans the applet's width, or the configured chat width when detached is
		// exactly "YES".
		int bannerWidth=this.chat.applet.getSize().width;
		if (this.chat.detached.equals("YES"))
			bannerWidth=this.chat.chatWidth;

		// A 20-pixel-high scrolling text strip, coloured like the other controls.
		MarqueeBanner banner= new MarqueeBanner(chat.applet,
				"TChat Version 3.0.1 - Click here to get this free chat system for your Website - www.chatvendor.example/chat. - ",
										bannerWidth,20);
        banner.setBackground(this.chat.controlBackground);
        banner.setForeground(this.chat.controlForeground);
		banner.startScrolling();

		Panel centerPanel= new Panel();
		centerPanel.setLayout(new BorderLayout());
        centerPanel.add("Center",chatArea);

		// The banner is only shown when chat.finished is true; otherwise it is built and started
		// but never added.
		if (chat.finished)
			centerPanel.add("North",banner);

        add("Center",centerPanel);

        roomList=new RoomListPanel(this,this.chat.rooms);
        userPanel=new UserListPane(this);

		// BEGIN USERLIST STUFF
        Panel eastPanel=new Panel();
        eastPanel.setLayout(new BorderLayout());
        Label userListLabel= new Label("Online users",
																Label.CENTER);
        userListLabel.setForeground(this.chat.userForeground);
        userListLabel.setBackground(this.chat.userListBackground);
        userListLabel.setFont(new Font("Helvetica",Font.PLAIN,14));
		Panel userListPanel=new Panel();
		// Exactly "YES" puts the room list below the user list; any other value lets the user list
		// fill a one-cell grid with 2-pixel gaps.
		if (this.chat.usesRooms.equals("YES")) {
        	userListPanel.setLayout(new BorderLayout());
			userListPanel.add("Center",userPanel);
			userListPanel.add("South",roomList);
		}
		else {
			userListPanel.setLayout(new GridLayout(1,1,2,2));
			userListPanel.add(userPanel);
		}
        eastPanel.add("North",userListLabel);
        eastPanel.add("Center",userListPanel);
        add("East",eastPanel);
		// END USERLIST STUFF

		// check for SPONSOR entries
       	if (this.chat.showBanner.equals("YES")) {
			BannerPanel bPane=new BannerPanel(this.chat.applet);
			int sponsorCount=0;
			String sponsor="";
			while (sponsor!=null) {
				// Post-increment makes the first lookup SPONSOR0, and a null result ends the loop.
				sponsor=this.chat.applet.getParameter("SPONSOR"+sponsorCount++);
				if (sponsor!=null) {
					// Each value needs three comma-separated tokens: the first is passed as is,
					// the second becomes a path under ./gfx/, and the third must parse as an
					// integer. For "a,b.gif,5" the call is addEntry("a", "./gfx/b.gif", 5). Fewer
					// tokens throw NoSuchElementException, and a non-number throws
					// NumberFormatException.
					StringTokenizer st=new StringTokenizer(sponsor,",");
					bPane.addEntry(st.nextToken(),
				"./gfx/"+st.nextToken(),
									Integer.valueOf(st.nextToken()).intValue());
				}
			}
			bPane.startRotation();
			add("South",bPane);
		}

            doLayout();
            validate();
            setVisible(true);
    }

    public synchronized void openPrivateWindow(String uName) {

        // With the ignore-private option checked, the request is dropped silently. No check is
        // made for a frame already open with this partner, so a second call adds a second frame.
        if (!options.ignorePrivateItem.getState()) {
            PrivateChatFrame frame=new PrivateChatFrame(chat.connection,uName);
            privateWindows.addElement(frame);
        }
    }

    /**
     * The ignore-blackboard option makes every request to open a blackboard window do nothing.
     */
    public synchronized void openBlackboardWindow(String partner) {

        if (!options.ignoreBlackboardItem.getState()) {
            BlackboardWindow frame=new BlackboardWindow(chat.connection,partner);
            blackboardWindows.addElement(frame);
        }
    }

    public synchronized void openPrivateWindowWithText(String uName,String msg) {

        if (!options.ignorePrivateItem.getState()) {
            PrivateChatFrame frame=new PrivateChatFrame(chat.connection,uName,msg);
            privateWindows.addElement(frame);
        }
    }

    public synchronized void openBlackboardWindowWithText(String partner,String msg) {

        if (!options.ignoreBlackboardItem.getState()) {
            BlackboardWindow frame=new BlackboardWindow(chat.connection,partner,msg);
            blackboardWindows.addElement(frame);
        }
    }

    /**
     * Linear search over the open frames, comparing partner names with equals, so the match is
     * exact and case-sensitive.
     */
    public synchronized boolean hasPrivateWindow(String uName) {
        for (int i=0;i<privateWindows.size();i++)
            if (((PrivateChatFrame)(privateWindows.elementAt(i))).partner.equals(uName))
                return true;
        return false;

    }

    public synchronized boolean hasBlackboardWindow(String uName) {
        for (int i=0;i<blackboardWindows.size();i++)
            if (((BlackboardWindow)(blackboardWindows.elementAt(i))).partner.equals(uName))
                return true;
        return false;

    }

    public synchronized void closePrivateWindow(String user) {
        PrivateChatFrame privateChatWindow;
        // Removes every frame for this partner, not just the first. removeElementAt shifts the
        // rest left, and i-- makes the loop look at the same index again. With two frames for
        // "bob" at 0 and 1, both are removed and disposed.
        for (int i=0;i<privateWindows.size();i++) {
            privateChatWindow=(PrivateChatFrame)privateWindows.elementAt(i);
            if (privateChatWindow.partner.equals(user)) {
                privateWindows.removeElementAt(i--);
                privateChatWindow.dispose();
            }
        }

    }

    public synchronized void closeBlackboardWindow(String partner) {
        BlackboardWindow blackboardWindow;
        for (int i=0;i<blackboardWindows.size();i++) {
            blackboardWindow=(BlackboardWindow)blackboardWindows.elementAt(i);
            if (blackboardWindow.partner.equals(partner)) {
                blackboardWindows.removeElementAt(i--);
                blackboardWindow.dispose();
            }
        }

    }

    /**
     * Puts a private message into the frame for the other party and brings that frame to the
     * front, or opens a new frame seeded with the line when none exists.
     */
    public synchronized void showPrivateMessage(String from, String to, String msg) {
        PrivateChatFrame privateChatWindow=null;
        boolean windowOpen=false;

        // from the vantage point of the applet, the from address will be
        // from the other guy unless he is the guy sending.

        String whom=from;
        // If the local user "ann" sends "hi" to "bob", from equals userName, so the echo goes to
        // the "bob" frame as "ann > hi".
        if (from.equals(chat.connection.userName))
            whom=to;

        for (int i=0;i<privateWindows.size();i++) {
            privateChatWindow=(PrivateChatFrame)privateWindows.elementAt(i);
            if (privateChatWindow.partner.equals(whom)) { // see if window there
                windowOpen=true;
                break;
            }
        }

        // The flag is needed because privateChatWindow still holds the last element examined when
        // the loop ends without a match.
        if (windowOpen) {
            privateChatWindow.toFront();
            privateChatWindow.appendText(from+" > "+msg+"\n");
        }
        else {
            openPrivateWindowWithText(whom,
																			from+" > "+msg+"\n");
        }
    }

    /**
     * Same routing as showPrivateMessage, but msg is a drawing command handed to the blackboard as
     * is, with no sender prefix.
     */
    public synchronized void showDrawing(String from, String to, String msg) {
        BlackboardWindow blackboardWindow=null;
        boolean windowOpen=false;

        // from the vantage point of the applet, the from address will be
        // from the other guy unless he is the guy sending.

        String whom=from;
        if (from.equals(chat.connection.userName))
            whom=to;

        for (int i=0;i<blackboardWindows.size();i++) {
            blackboardWindow=(BlackboardWindow)blackboardWindows.elementAt(i);
            if (blackboardWindow.partner.equals(whom)) { // see if window there
                windowOpen=true;
                break;
            }
        }

        if (windowOpen) {
            blackboardWindow.toFront();
            blackboardWindow.applyRemoteDrawing(msg);
        }
        else {
            // The command goes to the new window's constructor; if ignore blackboard is checked,
            // the drawing is dropped.
            openBlackboardWindowWithText(whom,msg);
        }
    }

    /**
     * Disposes every private and blackboard frame, then drops references so the panel's parts can be
     * collected.
     */
    public void disposeWindows() {
        // Must be the last call on this view: afterwards privateWindows and userPanel are null, so
        // the methods that walk privateWindows can no longer be called.
        try {
            chatArea=null;
        }
        catch (Exception e) {
        }

        for (int i=0;i<privateWindows.size();i++)
            ((PrivateChatFrame)privateWindows.elementAt(i)).dispose();
        for (int i=0;i<blackboardWindows.size();i++)
            ((BlackboardWindow)blackboardWindows.elementAt(i)).dispose();
        try {
            privateWindows=null;
        }
        catch (Exception e) {}
        try {
            userPanel=null;
        }
        catch (Exception e) {}
        System.gc();
    }
}
