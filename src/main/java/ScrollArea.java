import java.awt.Component;
import java.awt.Dimension;
import java.awt.ScrollPane;

// a scroll pane of a fixed size holding one component
class ScrollArea extends ScrollPane
{
	private int width;
	private int height;

	ScrollArea(Component content,int width,int height)
	{
		this.width=width;
		this.height=height;
		add(content);
		setSize(width,height);
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(width,height);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(width,height);
	}
}
