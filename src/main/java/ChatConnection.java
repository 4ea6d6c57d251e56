import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;

class ChatConnection extends Thread {

    ChatConnection(String s, String s1, ChatPanel chatpanel, String s2,
                   int i) {
        running = true;
        userName = "";
        applet = chatpanel;
        // 10 is Thread.MAX_PRIORITY.
        setPriority(10);
        userName = "";
        userName = s;
        userInfo = s1;
        try {
            socket = new Socket(s2, i);
            inbound = new MessageConnection(socket);
            outbound = new MessageConnection(socket);
            sender = new MessageConnection(socket);
        } catch (IOException ioexception) {
            // On failure the socket and connections stay null and running turns false; run()
            // reports it once the view exists.
            running = false;
            return;
        }
    }

    public void run() {
        if (!running) {
            applet.setVisible(false);
            applet.showError((new StringBuffer(String.valueOf(ChatPanel.appName))).append(" server unreachable at the moment, try later...").toString());
            return;
        }
        try {
            if (running) {
                reader = new KeepAliveThread(this);
                reader.start();

                inbound.setSender("<Townsquare Rlz>");
                inbound.setMessage(userName, "USRACKN", userInfo);
                inbound.send();
                inbound.receive();

                if (inbound.command.equals("USRACKN")) {
                    userName = "";
                    // The server's reply target, not the requested name, becomes the nickname, so
                    // later self-checks and outgoing messages use the name the server assigned.
                    userName = inbound.target;
                    applet.nickname = inbound.target;
                    // userInfo needs at least eight '|'-separated fields. StringTokenizer skips
                    // empty fields, so an empty one shifts the rest, and too few throws, which
                    // ends the connection with the network error.
                    StringTokenizer stringtokenizer = new StringTokenizer(userInfo, "|");
                    String s = stringtokenizer.nextToken();
                    String s2 = stringtokenizer.nextToken();
                    String s4 = stringtokenizer.nextToken();
                    String s8 = stringtokenizer.nextToken();
                    String s10 = stringtokenizer.nextToken();
                    String s12 = stringtokenizer.nextToken();
                    String s14 = stringtokenizer.nextToken();
                    String s15 = stringtokenizer.nextToken();
                    session = new UserEntry(applet.display, inbound.target,
                            s, s2, s4, s8, s10,
                            "Your IP address", s12,
                            s14, s15);
                    sendAllDone();
                } else if (inbound.command.equals("NOSPACE"))
                    applet.showError((new StringBuffer(String.valueOf(ChatPanel.appName))).append(" full at the moment, try later...").toString());
                else if (inbound.command.equals("DENIED"))
                    applet.showError("Il tuo nickname è già in uso...Accesso negato.");
            }
            // Runs even when the handshake failed; ESCCODE ends it quietly, while KILLDOWN or any
            // thrown exception falls through to stopping the keep-alive thread and showing the
            // network error.
            while (!inbound.command.equals("ESCCODE")) {
                inbound.receive();
                if (inbound.command.equals("ADDUSER") || inbound.command.equals("SADDUSER")) {
                    // Our own entry is skipped here because sendAllDone already added it to the
                    // list.
                    if (!inbound.target.equals(userName)) {

                        // Needs ten fields: the first is dropped and the next nine fill the entry.
                        // "SADDUSER" adds the user without the join notice that "ADDUSER" prints.
                        StringTokenizer stringtokenizer1 = new StringTokenizer(inbound.data, "|");

                        // the first field is skipped
                        stringtokenizer1.nextToken();
                        String s3 = stringtokenizer1.nextToken();
                        String s5 = stringtokenizer1.nextToken();
                        String s9 = stringtokenizer1.nextToken();
                        String s11 = stringtokenizer1.nextToken();
                        String s13 = stringtokenizer1.nextToken();
                        String s17 = stringtokenizer1.nextToken();
                        String s18 = stringtokenizer1.nextToken();
                        String s19 = stringtokenizer1.nextToken();
                        String s20 = stringtokenizer1.nextToken();
                        UserEntry userentry = new UserEntry(applet.display,
                                inbound.target, s3, s5, s9, s11, s13,
                                s17, s18, s19, s20);

                        applet.display.userPanel.addUser(userentry);
                        if (inbound.command.equals("ADDUSER")) {
                            applet.display.chatArea.appendColored((new StringBuffer(String.valueOf(ChatPanel.appName))).append("> ").append(inbound.target).append(" ").append(applet.incomingMessage).toString(), applet.systemMessageColor);
                        }
                    }
                    // Skips the else-if chain below, which handles the other commands.
                    continue;
                }
                if (inbound.command.equals("DELETEUSER")) {
                    applet.display.closePrivateWindow(inbound.target);
                    applet.display.closeNoticeWindow(inbound.target);
                    applet.display.chatArea.appendColored(inbound.target + " leave " + ChatPanel.appName, applet.systemMessageColor);
                    applet.display.userPanel.removeUser(inbound.target);
                } else if (inbound.command.equals("PRIVATE") && !applet.display.options.ignorePrivateItem.getState()) {
                    if (!applet.display.userPanel.isIgnored(inbound.target))
                        applet.display.sendPrivateMessage(inbound.target, inbound.sender, inbound.data);
                } else if (inbound.command.equals("USERSTATE")) {
                    applet.display.userPanel.setUserState(inbound.target, inbound.data);
                } else if (inbound.command.equals("SETROOM")) {
                    applet.display.userPanel.setUserRoom(inbound.target, inbound.data);
                } else if (inbound.command.equals("REMOVEPRV")) {
                    applet.display.closePrivateWindow(inbound.target);
                } else if (inbound.command.equals("DRAW") && !applet.display.options.ignoreBlackboardItem.getState()) {
                    if (!applet.display.userPanel.isIgnored(inbound.target))
                        applet.display.sendNoticeMessage(inbound.target, inbound.sender, inbound.data);
                } else if (inbound.command.equals("SUPER")) {
                    applet.display.chatArea.appendColored((new StringBuffer(String.valueOf(ChatPanel.appName))).append("> ").append(inbound.data).toString(), applet.systemMessageColor);
                } else if (inbound.command.equals("REMOVEDRAW")) {
                    applet.display.closeNoticeWindow(inbound.target);
                } else if (inbound.command.equals("FONZIE") && !applet.display.options.ignorePrivateItem.getState()) {
                    if (!applet.display.userPanel.isIgnored(inbound.target)) {
                        applet.display.sendPrivateMessage(inbound.target, inbound.sender, (new StringBuffer("Audio file ")).append(inbound.data).append("...").toString());
                        try {
                            // The clip is loaded from sfx under the code base, named by the
                            // message data; any failure is swallowed so the receive loop keeps
                            // running.
                            applet.applet.getAudioClip(applet.applet.getCodeBase(), (new StringBuffer("./sfx/")).append(inbound.data).toString()).play();
                        } catch (Exception exception) { }
                    }
                } else if (inbound.command.equals("BROADCAST")) {
                    if (!applet.display.userPanel.isIgnored(inbound.target))
                        applet.display.chatArea.appendFormatted((new StringBuffer(String.valueOf(inbound.target))).append("> ").append(inbound.data).toString(), inbound.sender);
                } else if (inbound.command.equals("KILLDOWN"))
                    throw new Exception();
            }
            // A normal ESCCODE exit stops the keep-alive thread, closes the socket and shows no
            // error.
            reader.stop();
            socket.close();
            return;
        } catch (Exception exception1) {
        }
        try {
            reader.stop();
        } catch (Exception exception2) {
        }
        applet.showError("Network error....connection closed");
    }

    void sendAllDone() {
        try {
            // The own entry is listed before ALLDONE is sent, and the panel is enabled only after
            // the send succeeds.
            applet.display.userPanel.addUser(session);
            outbound.setSender("Not Used");
            outbound.setMessage(userName, "ALLDONE", "Not Used");
            outbound.send();
            applet.display.setEnabled(true);
        } catch (Exception exception) {
            applet.showError("Network error....connection closed");
        }
    }

    /**
     * Synchronized so two callers cannot interleave the sender, message fields and send on the
     * shared outbound connection.
     */
    synchronized void sendCommand(String s, String s1, String s2, String s3) {
        outbound.setSender(s);
        outbound.setMessage(s1, s2, s3);
        outbound.send();
    }

    void sendDraw(String s, String s1) {
        // The second argument goes in the sender slot and the first becomes the data.
        sendCommand(s1, userName, "DRAW", s);
    }

    ChatPanel applet;
    String userInfo;
    String userName;
    KeepAliveThread reader;
    MessageConnection inbound;
    MessageConnection outbound;
    MessageConnection sender;
    Socket socket;
    Thread worker;
    boolean running;
    UserEntry session;
}
