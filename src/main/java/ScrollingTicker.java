/*
 * Wraps a MessageScroller canvas with a vertical scrollbar on its east side and turns each add
 * call into a StyledText entry handed to the canvas. The scrollbar is created here and passed into
 * the canvas. start clears the messages, and setSpeed forwards its value as the canvas line
 * height.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;

class ScrollingTicker extends Panel
{
	private MessageScroller canvas;

	ScrollingTicker()
	{
		setLayout(new BorderLayout());
		// The scrollbar starts at value 0, with a visible amount of 10 over the range 0 to 10.
		Scrollbar vertBar = new Scrollbar(Scrollbar.VERTICAL, 0, 10, 0, 10);
		canvas = new MessageScroller(vertBar);
		add("Center",canvas);
		add("East",vertBar);
	}

	ScrollingTicker(Image i)
	{
		setLayout(new BorderLayout());
		Scrollbar vertBar = new Scrollbar(Scrollbar.VERTICAL, 0, 10, 0, 10);
		canvas = new MessageScroller(vertBar,i);
		add("Center",canvas);
		add("East",vertBar);
	}

	public void addText(String text)
	{
		StyledText t = new StyledText(text);
		canvas.addMessage(t);
	}

	public void addTextWithImage(String text, Image image)
	{
		StyledText t = new StyledText(text,image);
		canvas.addMessage(t);
	}

	public void addColoredText(String text, Color color)
	{
		StyledText t = new StyledText(text,color);
		canvas.addMessage(t);
	}

	public void addStyledText(String text, Image image, Font font)
	{
		StyledText t = new StyledText(text,image,font);
		canvas.addMessage(t);
	}

	public void addFullText(String text, Image image, Font font, Color color)
	{
		StyledText t = new StyledText(text,image,font,color);
		canvas.addMessage(t);
	}

	public void start()
	{
		canvas.clearMessages();
	}

	public void setSpeed(int speed)
	{
		canvas.setLineHeight(speed);
	}

	public void paint(Graphics g)
	{
		update(g);
	}

	public void update(Graphics g)
	{
// only the message canvas is repainted
		try
		{	canvas.repaint();
		}
		catch (Exception e)
		{
		}
	}
}
