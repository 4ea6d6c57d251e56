/*
 * Draws its image stretched to the panel's current size; paint delegates to update, which draws
 * without clearing first. Minimum size is 50 by 50 and preferred size is 60 wide by 600 tall.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

class ImagePanel extends Panel
{
	private Image image;

	ImagePanel(Image image)
	{
		this.image=image;
	}

	public void paint(Graphics graphics)
	{
		update(graphics);
	}
	
	public void update(Graphics graphics)
	{
		try
		{		
			graphics.drawImage(image,0,0,size().width,size().height,this);
		}
		catch(NullPointerException ne)
		{
		}
	}
	
	public Dimension getMinimumSize()
	{
		return new Dimension(50,50);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(60,600);
	}

}
