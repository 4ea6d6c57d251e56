/*
 * Holds a ColorPicker centered in a BorderLayout and reports the constructor's width and height as
 * both its minimum and its preferred size, so layouts that honor those sizes keep the picker at
 * that footprint.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;

class FixedSizePanel extends Panel
{
	private int width;
	private int height;
	private ColorPicker picker;

	FixedSizePanel(ColorPicker picker,int width,int height)
	{
		this.width=width;
		this.height=height;
		this.picker=picker;
		setLayout(new BorderLayout());
		add("Center",picker);
		setSize(width,height);
	}

	public ColorPicker getPicker()
	{
		return picker;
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
