/*
 * Shows one chat user as a small clickable row with the nick and a popup menu built from the chat
 * settings. Rows for other users offer private call, blackboard, ignore and user info items; the
 * user's own row offers only user info. Menu actions call back into the owning view, opening a
 * private or blackboard window only if none exists for that nick. The ignore checkbox's state is
 * also read while painting, to strike the nick through.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Color;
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
import java.util.Vector;

// an user in the list
class UserEntry extends Panel implements MouseListener, ActionListener
{
	String platform, host, port, key, status, ipAddress, nick, userLevel, room;
	Color backgroundColor, foregroundColor;
	PopupMenu popupMenu;
	boolean hovered = false; // true if mouse is over the panel
	MenuItem privateCallItem, userInfoItem, blackboardItem;
	CheckboxMenuItem ignoreItem;
	ChatView owner;
	Vector menuItems;
	String state;

	UserEntry(ChatView o, String n, String pf, String h, String pt, String k, String s, String ip, String ul, String st, String r)
	{
		owner = o;

		nick = n;
		platform = pf;
		host = h;
		port = pt;
		key = k;
		status = s;
		ipAddress = ip;
		userLevel = ul;
		state = st;
		room = r;

		ignoreItem = new CheckboxMenuItem("Ignore user");
		ignoreItem.setFont(new Font("Helvetica",Font.PLAIN,11));

		backgroundColor = o.chat.userBackground;
		foregroundColor = o.chat.userForeground;

		popupMenu = new PopupMenu();

		// The own row is recognised by this placeholder IP text, not by nick.
		if (!ipAddress.equals("Your IP address"))
		{	addMenuItem("Private call");

			if (owner.chat.usesBlackboard.equals("YES"))
			{	addMenuItem("Open blackboard");
			}

			popupMenu.add(ignoreItem);
			if (owner.chat.userInfo.equals("YES"))
			{	popupMenu.addSeparator();
				addMenuItem("User info");
			}
			ignoreItem.addActionListener(this);
		}
		else if (owner.chat.userInfo.equals("YES"))
		{	addMenuItem("User info");
		}

		add(popupMenu);
		addMouseListener(this);
		setSize(140,18);
	}

	public void addMenuItem(String label)
	{
		MenuItem item = new MenuItem(label);
		item.setFont(new Font("Helvetica",Font.PLAIN,11));
		popupMenu.add(item);
		item.addActionListener(this);
	}

	public void paint(Graphics g)
	{
		update(g);
	}

	public void update(Graphics g)
	{
		// Hover swaps foreground and background, giving an inverted highlight.
		if (hovered)
		{	g.setColor(foregroundColor);
		}
		else
		{	g.setColor(backgroundColor);
		}

		g.fillRect(0,0,getSize().width,getSize().height);

		if (hovered)
		{	g.setColor(backgroundColor);
		}
		else
		{	g.setColor(foregroundColor);
		}

		// The own row gets lines along top and bottom; an ignored user instead gets one through
		// the middle, e.g. at y = 9 for an 18-pixel row.
		if (nick.equals(owner.chat.connection.userName))
		{	g.drawLine(0,0,getSize().width,0);
			g.drawLine(0,getSize().height-1,getSize().width,getSize().height-1);
		}
		else if (ignoreItem.getState())
		{	g.drawLine(0,getSize().height/2,getSize().width,getSize().height/2);
		}

		g.setFont(new Font("Helvetica",Font.PLAIN,11));
		g.drawString(nick,5,13);
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(30,18);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(120,18);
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
		popupMenu.show(this,e.getX(),e.getY());
	}

	public void actionPerformed(ActionEvent event)
	{
		// Dispatch is by label text, so renaming an item passed to addMenuItem also changes which
		// branch handles it.
		if(((MenuItem)event.getSource()).getLabel().equals("Private call"))
		{
			if (!owner.hasPrivateWindow(nick)) owner.openPrivateWindow(nick);
		}
		else if (((MenuItem)event.getSource()).getLabel().equals("Open blackboard"))
		{
			if (!owner.hasBlackboardWindow(nick)) owner.openBlackboardWindow(nick);
		}
		else if (((MenuItem)event.getSource()).getLabel().startsWith("User info"))
		{
			owner.chat.showInfoPage(nick);
		}
		else if (event.getSource() instanceof MenuItem)
		{
			state = ((MenuItem)event.getSource()).getActionCommand();
			owner.chat.connection.sendCommand("NU", owner.chat.connection.userName,"USERSTATE",state);
			repaint();
		}
	}
}
