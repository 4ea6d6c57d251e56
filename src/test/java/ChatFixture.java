import java.awt.Button;
import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that need the chat server: starts stubs/ChatServer.java on a free loopback
 * port before each test, and closes the applets, peers and server after it.
 */
abstract class ChatFixture
{
	Process server;
	int port;
	Vector hosts = new Vector();
	Vector peers = new Vector();

	@Before
	public void startServer() throws Exception
	{
		startServer(20);
	}

	void startServer(int maxUsers) throws Exception
	{
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ChatServer.java",
				String.valueOf(port), String.valueOf(maxUsers)).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.startsWith("Chat server listening"));
	}

	@After
	public void closeAll() throws Exception
	{
		for (int i=0; i<hosts.size(); i++) ((AppletHost)hosts.elementAt(i)).close();
		for (int i=0; i<peers.size(); i++) ((Peer)peers.elementAt(i)).close();
		server.destroy();
		server.waitFor();
	}

	/** Starts an applet inside its host, pointed at the server, with the extra parameters. */
	AppletHost host(String... params) throws Exception
	{
		AppletHost host = new AppletHost("HOST", "127.0.0.1", "PORT", String.valueOf(port), "DETACHED", "NO");
		for (int i=0; i<params.length; i+=2) host.params.put(params[i], params[i+1]);
		hosts.addElement(host);
		host.start();
		return host;
	}

	/** An applet logged in as nick through AUTHENTICATION=YES, once its view is enabled. */
	ChatPanel login(String nick, String... params) throws Exception
	{
		String[] all = Arrays.copyOf(params, params.length + 4);
		all[params.length] = "AUTHENTICATION";
		all[params.length+1] = "YES";
		all[params.length+2] = "NICK";
		all[params.length+3] = nick;
		final ChatPanel chat = host(all).applet.session;
		AppletHost.until(() -> chat.display.isEnabled());
		return chat;
	}

	Peer peer(String nick) throws Exception
	{
		Peer p = Peer.login(port, nick);
		peers.addElement(p);
		return p;
	}

	static void enter(TextField field, String text)
	{
		field.setText(text);
		field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
	}

	static void press(Button button)
	{
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
	}

	/** Chooses the item with that label, as a click on it does. */
	static void choose(Menu menu, String label)
	{
		for (int i=0; i<menu.getItemCount(); i++)
		{
			MenuItem item = menu.getItem(i);
			if (item.getLabel().equals(label))
				item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
		}
	}

	/** A click on the close box: the event goes through the event queue, as the window system's does. */
	static void close(Window w)
	{
		w.getToolkit().getSystemEventQueue().postEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
	}

	static void mouse(Component c, int id, int x, int y)
	{
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false));
	}
}
