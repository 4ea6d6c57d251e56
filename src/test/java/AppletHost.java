import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Plays the applet host's part for the tests: gives the parameters and the code base (the
 * shipped web folder), puts the applet in a frame, calls init and start, and records the
 * documents and audio clips that the applet asks for.
 */
class AppletHost implements AppletStub, AppletContext
{
	Hashtable params = new Hashtable();
	Vector shownDocuments = new Vector();
	Vector playedClips = new Vector();
	TChat applet;
	Frame frame;

	AppletHost(String... keysAndValues)
	{
		for (int i=0; i<keysAndValues.length; i+=2)
			params.put(keysAndValues[i], keysAndValues[i+1]);
	}

	TChat start() throws Exception
	{
		// A real host loads each applet afresh; here the static name the last one set goes back.
		ChatPanel.appName = "TChat";
		applet = new TChat();
		applet.setStub(this);
		frame = new Frame("host");
		frame.add(applet);
		frame.setSize(700, 500);
		frame.setVisible(true);
		applet.init();
		applet.start();
		frame.validate();
		return applet;
	}

	void close()
	{
		try { applet.stop(); } catch (Exception e) {}
		frame.dispose();
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase()
	{
		try { return new File("web").toURI().toURL(); }
		catch (Exception e) { throw new RuntimeException(e); }
	}
	public String getParameter(String name) { return (String)params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(final URL url)
	{
		return new AudioClip() {
			public void play() { playedClips.addElement(url.toString()); }
			public void loop() {}
			public void stop() {}
		};
	}
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration getApplets() { return new Vector().elements(); }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { shownDocuments.addElement(url.toString()); }
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator getStreamKeys() { return null; }

	/** The n-th component of class k below c, depth first; null if there are fewer. */
	static Component find(Container c, Class k, int n)
	{
		Vector found = new Vector();
		collect(c, k, found);
		return n < found.size() ? (Component)found.elementAt(n) : null;
	}

	static void collect(Container c, Class k, Vector found)
	{
		Component[] children = c.getComponents();
		for (int i=0; i<children.length; i++)
		{
			if (k.isInstance(children[i])) found.addElement(children[i]);
			if (children[i] instanceof Container) collect((Container)children[i], k, found);
		}
	}

	/** The messages that the chat area below c shows, read from its MessageScroller. */
	static Vector messages(Container c)
	{
		try {
			Field f = MessageScroller.class.getDeclaredField("messages");
			f.setAccessible(true);
			return new Vector((Vector)f.get(find(c, MessageScroller.class, 0)));
		}
		catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
	}

	static Vector chatLines(Container c)
	{
		Vector lines = new Vector();
		Vector messages = messages(c);
		for (int i=0; i<messages.size(); i++)
			lines.addElement(((StyledText)messages.elementAt(i)).text);
		return lines;
	}

	/** Waits up to ten seconds for the condition; false if it never held. */
	static boolean until(BooleanSupplier condition) throws InterruptedException
	{
		for (int i=0; i<100; i++)
		{
			try { if (condition.getAsBoolean()) return true; }
			catch (RuntimeException e) {}
			Thread.sleep(100);
		}
		return false;
	}
}
