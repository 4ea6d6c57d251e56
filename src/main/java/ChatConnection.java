/*
 * Runs one chat client session over a single TCP socket as its own thread. The constructor opens
 * the socket and wraps it in message connections. run() first sends a USRACKN handshake and waits
 * for the reply. It then loops, reading server commands and dispatching them to the ChatPanel
 * display: the user list, private and drawing windows, and the chat area. Outgoing traffic goes
 * through the shared outbound connection. sendCommand serialises callers so that the sender,
 * message and send steps of one call are never interleaved with another's.
 */
import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;

class ChatConnection extends Thread {

    /**
     * Connection setup happens here, on the creating thread, so run() only has to check running to
     * decide between the handshake and the unreachable-server error.
     */
    ChatConnection(String nick, String userDetails, ChatPanel chat, String host,
                   int port) {
        running = true;
        this.chat = chat;
        setPriority(Thread.MAX_PRIORITY);
        userName = nick;
        userInfo = userDetails;
        try {
            socket = new Socket(host, port);
            inbound = new MessageConnection(socket);
            outbound = new MessageConnection(socket);
            sender = new MessageConnection(socket);
        } catch (IOException e) {
            // On failure the socket and connections stay null and running turns false; run()
            // reports it once the view exists.
            running = false;
            return;
        }
    }

    public void run() {
        if (!running) {
            chat.setVisible(false);
            chat.showError(ChatPanel.appName + " server unreachable at the moment, try later...");
            return;
        }
        try {
            if (running) {
                keepAlive = new KeepAliveThread(this);
                keepAlive.start();

                // Handshake: the nickname goes as target and userInfo as data, then exactly one
                // reply is read before any other command is handled.
                inbound.setSender("<Townsquare Rlz>");
                inbound.setMessage(userName, "USRACKN", userInfo);
                inbound.send();
                inbound.receive();

                if (inbound.command.equals("USRACKN")) {
                    // The server's reply target can differ from the requested nick, and it
                    // replaces both the local userName and the panel's nickname.
                    userName = inbound.target;
                    chat.nickname = inbound.target;
                    // userInfo must hold at least eight '|' fields, for example
                    // "p|h|1|k|s|l|st|r". A shorter string makes nextToken throw
                    // NoSuchElementException, which the outer catch turns into the network error
                    // message.
                    StringTokenizer fields = new StringTokenizer(userInfo, "|");
                    String platform = fields.nextToken();
                    String host = fields.nextToken();
                    String port = fields.nextToken();
                    String key = fields.nextToken();
                    String status = fields.nextToken();
                    String userLevel = fields.nextToken();
                    String state = fields.nextToken();
                    String room = fields.nextToken();
                    session = new UserEntry(chat.display, inbound.target,
                            platform, host, port, key, status,
                            "Your IP address", userLevel,
                            state, room);
                    // sendAllDone is reached only on USRACKN. After NOSPACE or DENIED the error is
                    // shown, but the loop below still reads until ESCCODE.
                    sendAllDone();
                } else if (inbound.command.equals("NOSPACE"))
                    chat.showError(ChatPanel.appName + " full at the moment, try later...");
                else if (inbound.command.equals("DENIED"))
                    chat.showError("Il tuo nickname è già in uso...Accesso negato.");
            }
            // Each receive() overwrites command, target, sender and data on inbound. If the
            // handshake reply itself was ESCCODE, the loop body never runs.
            while (!inbound.command.equals("ESCCODE")) {
                inbound.receive();
                if (inbound.command.equals("ADDUSER") || inbound.command.equals("SADDUSER")) {
                    // Entries for our own name are skipped because sendAllDone already added the
                    // local session entry.
                    if (!inbound.target.equals(userName)) {

                        // Here data carries ten '|' fields, and the first is discarded. Unlike the
                        // local entry, the IP address comes from the sixth field.
                        StringTokenizer fields = new StringTokenizer(inbound.data, "|");

                        // the first field is skipped
                        fields.nextToken();
                        String platform = fields.nextToken();
                        String host = fields.nextToken();
                        String port = fields.nextToken();
                        String key = fields.nextToken();
                        String status = fields.nextToken();
                        String ipAddress = fields.nextToken();
                        String userLevel = fields.nextToken();
                        String state = fields.nextToken();
                        String room = fields.nextToken();
                        UserEntry user = new UserEntry(chat.display,
                                inbound.target, platform, host, port, key, status,
                                ipAddress, userLevel, state, room);

                        chat.display.userPanel.addUser(user);
                        // SADDUSER adds the user silently, while ADDUSER also prints the join
                        // notice.
                        if (inbound.command.equals("ADDUSER")) {
                            chat.display.chatArea.appendColored(ChatPanel.appName + "> " + inbound.target + " " + chat.incomingMessage, chat.systemMessageColor);
                        }
                    }
                    continue;
                }
                if (inbound.command.equals("DELETEUSER")) {
                    // Any private and blackboard windows for the departing user are closed before
                    // the user is taken out of the list.
                    chat.display.closePrivateWindow(inbound.target);
                    chat.display.closeBlackboardWindow(inbound.target);
                    chat.display.chatArea.appendColored(inbound.target + " leave " + ChatPanel.appName, chat.systemMessageColor);
                    chat.display.userPanel.removeUser(inbound.target);
                } else if (inbound.command.equals("PRIVATE") && !chat.display.options.ignorePrivateItem.getState()) {
                    if (!chat.display.userPanel.isIgnored(inbound.target))
                        chat.display.showPrivateMessage(inbound.target, inbound.sender, inbound.data);
                } else if (inbound.command.equals("USERSTATE")) {
                    chat.display.userPanel.setUserState(inbound.target, inbound.data);
                } else if (inbound.command.equals("SETROOM")) {
                    chat.display.userPanel.setUserRoom(inbound.target, inbound.data);
                } else if (inbound.command.equals("REMOVEPRV")) {
                    chat.display.closePrivateWindow(inbound.target);
                } else if (inbound.command.equals("DRAW") && !chat.display.options.ignoreBlackboardItem.getState()) {
                    if (!chat.display.userPanel.isIgnored(inbound.target))
                        chat.display.showDrawing(inbound.target, inbound.sender, inbound.data);
                } else if (inbound.command.equals("SUPER")) {
                    chat.display.chatArea.appendColored(ChatPanel.appName + "> " + inbound.data, chat.systemMessageColor);
                } else if (inbound.command.equals("REMOVEDRAW")) {
                    chat.display.closeBlackboardWindow(inbound.target);
                } else if (inbound.command.equals("FONZIE") && !chat.display.options.ignorePrivateItem.getState()) {
                    if (!chat.display.userPanel.isIgnored(inbound.target)) {
                        chat.display.showPrivateMessage(inbound.target, inbound.sender, "Audio file " + inbound.data + "...");
                        try {
                            chat.applet.getAudioClip(chat.applet.getCodeBase(), "./sfx/" + inbound.data).play();
                        } catch (Exception e) { }
                    }
                } else if (inbound.command.equals("BROADCAST")) {
                    if (!chat.display.userPanel.isIgnored(inbound.target))
                        chat.display.chatArea.appendFormatted(inbound.target + "> " + inbound.data, inbound.sender);
                } else if (inbound.command.equals("KILLDOWN"))
                    throw new Exception();
            }
            // A normal ESCCODE exit stops the keep-alive thread, closes the socket and shows no
            // error.
            keepAlive.stop();
            socket.close();
            return;
        } catch (Exception e) {
        }
        // Any exception from the loop ends here. Errors from stopping the keep-alive thread are
        // ignored so that the error message is still shown.
        try {
            keepAlive.stop();
        } catch (Exception e) {
        }
        chat.showError("Network error....connection closed");
    }

    /**
     * Registers the local user entry, tells the server the client is ready with ALLDONE, and only
     * then enables the display. If sending fails, the display stays disabled and an error is shown
     * instead.
     */
    void sendAllDone() {
        try {
            chat.display.userPanel.addUser(session);
            outbound.setSender("Not Used");
            outbound.setMessage(userName, "ALLDONE", "Not Used");
            outbound.send();
            chat.display.setEnabled(true);
        } catch (Exception e) {
            chat.showError("Network error....connection closed");
        }
    }

    /**
     * Synchronized so that callers on different threads cannot mix their sender, target and data
     * values on the single outbound connection.
     */
    synchronized void sendCommand(String sender, String target, String command, String data) {
        outbound.setSender(sender);
        outbound.setMessage(target, command, data);
        outbound.send();
    }

    void sendDraw(String drawing, String partner) {
        // The partner goes in the sender slot and the drawing becomes the data.
        sendCommand(partner, userName, "DRAW", drawing);
    }

    ChatPanel chat;
    String userInfo;
    String userName;
    KeepAliveThread keepAlive;
    /**
     * Read only by run()'s receive loop.
     */
    MessageConnection inbound;
    /**
     * Write side shared by sendAllDone and sendCommand.
     */
    MessageConnection outbound;
    MessageConnection sender;
    Socket socket;
    Thread worker;
    /**
     * False after a failed connect. run() checks it before doing anything else.
     */
    boolean running;
    /**
     * The local user's own list entry, built from userInfo after the handshake.
     */
    UserEntry session;
}
