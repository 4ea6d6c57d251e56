/*
 * Rotates a sequence of clickable banner images. Entries are queued with addEntry, and once
 * startRotation launches the worker thread, run cycles through them without end, loading each
 * image, repainting and pausing for that entry's number of seconds. The entry on show is held in
 * current, which the worker thread writes and which painting and mouse release read. Releasing the
 * mouse opens that entry's link in a new browser window through the applet context.
 */
import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

class BannerPanel extends Panel implements Runnable, MouseListener
{
	private Vector items;
	private Applet applet;
	private Emoticon current;
	private Thread thread;

	BannerPanel(Applet a)
	{
		applet = a;
		items = new Vector();
		// The thread is only created here; startRotation starts it, and a Thread may be started
		// only once.
		thread = new Thread(this);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		addMouseListener(this);
	}

	public void addEntry(String link, String image, int seconds)
	{
		items.addElement(new Emoticon(link, image, seconds));
	}

	public void startRotation()
	{
		thread.start();
	}

	private void loadImage(Emoticon e)
	{
		try
		{	MediaTracker tracker = new MediaTracker(applet);
			try
			{	e.image = applet.getImage(applet.getCodeBase(),e.text);
				tracker.addImage(e.image, 0);
				tracker.waitForID(0);
			}
			catch (InterruptedException e2)
			{
			}
		}
		catch (Exception ee)
		{
		}
		repaint();
	}

	public void run()
	{
		int cnt = 0;
		while(true)
		{
			for(cnt=0; cnt<items.size(); cnt++)
			{
				current = (Emoticon)items.elementAt(cnt);
				loadImage(current);
				// The pause is position times 1000 ms, e.g. 5 gives 5000 ms; after the last entry
				// the for loop starts again at index 0.
				try { Thread.sleep(current.position * 1000); } catch(InterruptedException e)
				{
				}
			}
		}
	}

	public void paint(Graphics g)
	{
		update(g);
	}

	public void update(Graphics g)
	{
		try
		{	g.drawImage(current.image, 0, 0,  size().width,  size().height, this);
		}
		catch (NullPointerException e) { }
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{

	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
		if (current == null)
			return;
		try
		{	applet.getAppletContext().showDocument(new URL(current.code),"_blank");
		}
		catch (MalformedURLException me)
		{
		}
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(700,66);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(700,66);
	}
}
