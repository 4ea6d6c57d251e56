/*
 * Shows a single row of icon tiles cut from one image and lets a mouse release pick one, outlining
 * the chosen index in red. Senders read the choice through consumeSelection or getSelectedImage,
 * each of which clears it back to -1 unless the owner's sendIconItem is checked, so a checked item
 * keeps the icon for later messages. getTile maps a received index back to its tile image. Size
 * and painting follow the full image's dimensions rather than the tile count.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class SmileyChooser extends Panel implements MouseListener
{
	Image[][] tiles;
	Image image;

	int tileWidth;
	int tileHeight;
	int selectedIndex=-1;

	ChatView owner;

	SmileyChooser(ChatView owner,Image image,int tileWidth,int tileHeight)
	{
		this.owner=owner;
		this.tileWidth=tileWidth;
		this.tileHeight=tileHeight;
		this.image=image;
		setSize(image.getWidth(null),image.getHeight(null));
		// Integer division drops any partial tile, e.g. a 210-pixel-wide image with 20-pixel tiles
		// yields 10 tiles.
		int columns=image.getWidth(null)/tileWidth;
		tiles=new ImageTiles(image,1,columns,tileWidth,tileHeight).getTiles();
		addMouseListener(this);
	}

	public void paint(Graphics graphics)
	{
		update(graphics);		
	}

	public int consumeSelection()
	{
		int theIndex=selectedIndex;
		if (!owner.options.sendIconItem.getState()) selectedIndex=-1;
		repaint();
		return theIndex;
	}

	public Image getSelectedImage()
	{
		if (selectedIndex==-1) 	return null;

		Image theImage=tiles[0][selectedIndex];
		if (!owner.options.sendIconItem.getState()) selectedIndex=-1;		

		return theImage;
	}

	public Image getTile(int index)
	{
		Image theTile;
		try { theTile=tiles[0][index];}
		catch(Exception ex) {return null;}
		return theTile;
	}

	
	public void update(Graphics graphics)
	{
		graphics.setColor(getBackground());
		graphics.fillRect(0,0,image.getWidth(null)+1,image.getHeight(null)+1);
		for (int i=0;i<tiles[0].length;i++)
		{
			graphics.drawImage(tiles[0][i],i*tileWidth,0,null);
		}
		if (selectedIndex>=0)
		{
			graphics.setColor(Color.red);
			graphics.drawRect(selectedIndex*tileWidth,0,tileWidth-1,tileHeight);
		}
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(image.getWidth(null),image.getHeight(null));
	}
	
	public Dimension getPreferredSize()
	{
		return new Dimension(image.getWidth(null),image.getHeight(null));
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mousePressed(MouseEvent event)
	{

	}

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mouseReleased(MouseEvent event)
	{
		// The tile under the pointer is x divided by tileWidth, e.g. x=45 with 20-pixel tiles
		// selects index 2.
		selectedIndex=event.getX()/tileWidth;
		repaint();
	}
}
