/*
 * Stand-in for the chat server that TChat talks to, which is not part of this project: a small
 * working server for the same line protocol, written from what the client sends and expects.
 * Each line is "first:second:COMMAND:data" ended by a CR.
 *
 * Run: java stubs/ChatServer.java [port] [max users]    (port 4273 and 20 users by default)
 * Each line typed on its console goes to every user as SUPER; stopping it (Ctrl-C, SIGTERM)
 * first sends every user KILLDOWN.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class ChatServer {

    static final Vector users = new Vector(); // every logged-in User, in login order
    static int maxUsers = 20;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4273;
        if (args.length > 1)
            maxUsers = Integer.parseInt(args[1]);
        ServerSocket server = new ServerSocket(port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                toAll("Server:Server:KILLDOWN:Server shut down", null);
            }
        });
        Thread console = new Thread() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                    String line;
                    while ((line = in.readLine()) != null)
                        toAll("Server:Server:SUPER:" + line, null);
                }
                catch (IOException e) {}
            }
        };
        console.setDaemon(true);
        console.start();
        System.out.println("Chat server listening on port " + server.getLocalPort());
        while (true)
            new User(server.accept()).start();
    }

    /** Sends the line to every user who has finished logging in, or only to those in room. */
    static void toAll(String line, String room) {
        synchronized (users) {
            for (int i = 0; i < users.size(); i++) {
                User u = (User)users.elementAt(i);
                if (u.ready && (room == null || room.equals(u.room)))
                    u.send(line);
            }
        }
    }

    static User find(String nick) {
        synchronized (users) {
            for (int i = 0; i < users.size(); i++)
                if (((User)users.elementAt(i)).nick.equals(nick))
                    return (User)users.elementAt(i);
        }
        return null;
    }

    static class User extends Thread {
        Socket socket;
        String nick;
        String[] record; // the login record: six plain fields, state, room, auth flag
        String state, room;
        boolean ready;

        User(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                InputStream in = socket.getInputStream();
                String line;
                while ((line = readLine(in)) != null) {
                    String[] f = line.split(":", 4);
                    if (f.length == 4 && !handle(f[0], f[1], f[2], f[3]))
                        break;
                }
            }
            catch (Exception e) {}
            leave();
        }

        /** Returns false when the connection is to be closed. */
        boolean handle(String first, String second, String command, String data) {
            if (command.equals("USRACKN")) {
                synchronized (users) {
                    if (find(second) != null) {
                        send("Server:" + second + ":DENIED:Nickname in use");
                        return false;
                    }
                    if (users.size() >= maxUsers) {
                        send("Server:" + second + ":NOSPACE:Server full");
                        return false;
                    }
                    nick = second;
                    record = data.split("\\|", -1);
                    state = record[6];
                    room = record[7];
                    users.addElement(this);
                }
                send("Server:" + nick + ":USRACKN:Welcome");
            }
            else if (nick == null)
                return false;
            else if (command.equals("ALLDONE")) {
                synchronized (users) {
                    for (int i = 0; i < users.size(); i++) {
                        User u = (User)users.elementAt(i);
                        if (u != this && u.ready) {
                            send(u.entry("SADDUSER"));
                            u.send(entry("ADDUSER"));
                        }
                    }
                    ready = true;
                }
            }
            else if (command.equals("BROADCAST"))
                toAll(first + ":" + nick + ":BROADCAST:" + data, room);
            else if (command.equals("PRIVATE") || command.equals("DRAW") || command.equals("FONZIE")
                     || command.equals("REMOVEPRV") || command.equals("REMOVEDRAW")) {
                String line = first + ":" + nick + ":" + command + ":" + data;
                // The sender sees its own private lines and shapes only from this echo, which
                // goes first so that it comes before any answer.
                if (!command.startsWith("REMOVE"))
                    send(line);
                User to = find(first);
                if (to != null)
                    to.send(line);
            }
            else if (command.equals("SETROOM") || command.equals("USERSTATE")) {
                if (command.equals("SETROOM"))
                    room = data;
                else
                    state = data;
                toAll("NU:" + nick + ":" + command + ":" + data, null);
            }
            return true;
        }

        /** The user's list entry: nickname, record fields 1-5, IP, field 6, state, room. */
        String entry(String command) {
            String s = "Server:" + nick + ":" + command + ":" + nick;
            for (int i = 0; i < 5; i++)
                s += "|" + record[i];
            return s + "|" + socket.getInetAddress().getHostAddress() + "|" + record[5] + "|" + state + "|" + room;
        }

        void leave() {
            boolean was = users.removeElement(this);
            try { socket.close(); }
            catch (IOException e) {}
            if (was)
                toAll("Server:" + nick + ":DELETEUSER:" + nick, null);
        }

        synchronized void send(String line) {
            try {
                socket.getOutputStream().write((line + "\r").getBytes(StandardCharsets.ISO_8859_1));
            }
            catch (IOException e) {}
        }

        /** Reads up to the next CR; null at the end of the stream. Bytes pass through unchanged. */
        static String readLine(InputStream in) throws IOException {
            StringBuffer b = new StringBuffer();
            int c;
            while ((c = in.read()) != -1 && c != '\r')
                b.append((char)c);
            return c == -1 && b.length() == 0 ? null : b.toString();
        }
    }
}
