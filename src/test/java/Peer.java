import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A second chat user for the tests: a plain socket that speaks the client's lines,
 * "first:second:COMMAND:data" ended by a CR.
 */
class Peer
{
	Socket socket;
	String nick;

	Peer(Socket socket, String nick) throws Exception
	{
		this.socket = socket;
		this.nick = nick;
		socket.setSoTimeout(10000);
	}

	/** Logs in as the applet does, in the default room Hall. */
	static Peer login(int port, String nick) throws Exception
	{
		Peer p = new Peer(new Socket("127.0.0.1", port), nick);
		p.send("<peer>:" + nick + ":USRACKN:None|None|None|None|None|None|Here|Hall|NO");
		p.expect("USRACKN");
		p.send("Not Used:" + nick + ":ALLDONE:Not Used");
		return p;
	}

	void send(String line) throws Exception
	{
		socket.getOutputStream().write((line + "\r").getBytes("UTF-8"));
	}

	/** The next line, or null at the end of the stream or after ten quiet seconds. */
	String read() throws Exception
	{
		InputStream in = socket.getInputStream();
		StringBuffer b = new StringBuffer();
		int c;
		try {
			while ((c = in.read()) != -1 && c != '\r') b.append((char)c);
		}
		catch (SocketTimeoutException e) { return null; }
		return c == -1 && b.length() == 0 ? null : b.toString();
	}

	/** Reads until a line whose command is the given one, and returns it split in its four fields. */
	String[] expect(String command) throws Exception
	{
		String line;
		while ((line = read()) != null)
		{
			String[] f = line.split(":", 4);
			if (f[2].equals(command)) return f;
		}
		fail(nick + " got no " + command);
		return null;
	}

	void close() throws Exception
	{
		socket.close();
	}
}
