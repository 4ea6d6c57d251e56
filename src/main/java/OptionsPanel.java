/*
 * Draws a small Options button and shows a popup menu where the mouse is released over it. Menu
 * actions are dispatched by comparing item labels: sorting the user list by name, clearing the
 * chat area, or opening an about page in a browser window. The icon and blackboard checkbox items
 * are added only when the matching chat settings are YES. The three checkbox items get no action
 * listener; their checked state stays on the items themselves.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

// The button-like panel that opens the options menu

class OptionsPanel extends Panel implements ActionListener, MouseListener
{
	ChatView app;
	PopupMenu menu;
	boolean hovered = false;
	CheckboxMenuItem ignorePrivateItem, ignoreBlackboardItem, sendIconItem;

	OptionsPanel(ChatView o)
	{
		app = o;
		setBackground(o.chat.controlBackground);
		menu = new PopupMenu();
		// A PopupMenu must be attached to a component before it can be shown relative to it.
		add(menu);
		addMenuItem("Clear chat area");
		addMenuItem("Sort users list");
		sendIconItem = new CheckboxMenuItem("Always send selected icon");
		sendIconItem.setFont(new Font("Helvetica",Font.PLAIN,11));
		if (app.chat.usesIcons.equals("YES"))
		{	menu.add(sendIconItem);
		}
		menu.addSeparator();
		ignorePrivateItem = new CheckboxMenuItem("Ignore private chat");
		menu.add(ignorePrivateItem);
		ignorePrivateItem.setFont(new Font("Helvetica",Font.PLAIN,11));
		ignoreBlackboardItem = new CheckboxMenuItem("Ignore private blackboard");
		if (app.chat.usesBlackboard.equals("YES"))
		{	menu.add(ignoreBlackboardItem);
		}
		menu.addSeparator();
		// actionPerformed matches this item by prefix only, so the version text after it does not
		// affect dispatch.
		addMenuItem("About TChat 3.0.1");
		ignoreBlackboardItem.setFont(new Font("Helvetica",Font.PLAIN,11));
		addMouseListener(this);
	}

	public void addMenuItem(String label)
	{
		MenuItem item = new MenuItem(label);
		menu.add(item);
		item.setFont(new Font("Helvetica",Font.PLAIN,11));
		item.addActionListener(this);
	}

	public void paint(Graphics g)
	{
		update(g);
	}

	public void update(Graphics g)
	{
		// Hover inverts the colors: the fill takes the control foreground and the text and border
		// take the background.
		if (hovered)
		{	g.setColor(app.chat.controlForeground);
		}
		else
		{	g.setColor(app.chat.controlBackground);
		}

		g.fillRect(0,0,getSize().width,getSize().height);

		if (hovered)
		{	g.setColor(app.chat.controlBackground);
		}
		else
		{	g.setColor(app.chat.controlForeground);
		}


		g.setFont(new Font("Helvetica",Font.PLAIN,11));
		g.drawString("Options",7,14);

		// The border is inset one pixel at top and left; the right and bottom edges use width-1
		// and height-1, the last visible pixel.
		g.drawLine(1,1,getSize().width-1,1);
		g.drawLine(1,1,1,getSize().height-1);
		g.drawLine(getSize().width-1,1,getSize().width-1,getSize().height-1);
		g.drawLine(1,getSize().height-1,getSize().width-1,getSize().height-1);
	}

	public void actionPerformed(ActionEvent event)
	{
		if (((MenuItem)event.getSource()).getLabel().equals("Sort users list"))
		{	app.userPanel.sortBy(0);
		}
		else if (((MenuItem)event.getSource()).getLabel().equals("Clear chat area"))
		{	app.chatArea.clear();
		}
		else if (((MenuItem)event.getSource()).getLabel().startsWith("About TChat"))
		{	try
			{	app.chat.applet.getAppletContext().showDocument(new URL("http://www.chatvendor.example/tchat"),"_3t");
			}
			catch (MalformedURLException mue)
			{
			}
		}
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(50,20);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(50,20);
	}

	public void mouseEntered(MouseEvent e)
	{
		hovered = true;
		repaint();
	}

	public void mouseExited(MouseEvent e)
	{
		hovered = false;
		repaint();
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
		// The menu opens at the release point, in this panel's coordinates.
		menu.show(this,e.getX(),e.getY());
	}
}
