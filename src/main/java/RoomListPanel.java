/*
 * Lists the chat rooms and lets the user switch rooms by clicking one. The rooms vector is stored
 * by reference and read, not rebuilt. refreshRooms redraws the list with a user count per room
 * taken from the view's user list and reselects the session's current room. Releasing the mouse on
 * a room other than the current one sends a SETROOM command naming it.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

// The panel containing the user's rooms

class RoomListPanel extends Panel implements MouseListener
{
	Vector rooms;
	ChatConnection client;
	ChatView app;
	private List roomList;

	RoomListPanel(ChatView o, Vector r)
	{
		app = o;
		rooms = r;
		client = o.chat.connection;

		setLayout(new BorderLayout());

		roomList = new List();

		for (int cnt=0; cnt<rooms.size(); cnt++)
		{
			roomList.addItem((String)rooms.elementAt(cnt));
		}

		// The first room is selected until refreshRooms can select the current one.
		roomList.select(0);

		roomList.setFont(new Font("Helvetica",Font.PLAIN,11));

		setBackground(app.chat.roomsBackground);
		setForeground(app.chat.roomsForeground);
		roomList.setBackground(app.chat.roomsBackground);
		roomList.setForeground(app.chat.roomsForeground);
		roomList.addMouseListener(this);

		Label lblRooms = new Label("Rooms",Label.CENTER);
		lblRooms.setForeground(app.chat.roomsForeground);
		lblRooms.setBackground(app.chat.roomsBackground);
		lblRooms.setFont(new Font("Helvetica",Font.PLAIN,14));

		add("North",lblRooms);
		add("Center",roomList);
	}

	public void selectRoom(int room)
	{
		roomList.select(room);
	}

	public void refreshRooms()
	{
		// Without a user list there is nothing to count, so the list keeps its plain names.
		if (app.userPanel == null)
			return;
		roomList.removeAll();
		for (int cnt=0; cnt<rooms.size(); cnt++)
		{
			String room = (String)rooms.elementAt(cnt);
			int userCount = 0;

			for (int cnt2=0; cnt2<app.userPanel.users.size(); cnt2++)
			{
				UserEntry u = (UserEntry)app.userPanel.users.elementAt(cnt2);

				if (u.room.equals(room))
					userCount++;
			}

			// E.g. a room Lobby holding three users shows as Lobby (3); list indexes stay aligned
			// with rooms, so mouseReleased can map the selection back to a name.
			roomList.addItem(room+" ("+userCount+")");

			if (room.equals(client.session.room))
			{
				roomList.select(cnt);
			}
		}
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
		if (!rooms.elementAt(roomList.getSelectedIndex()).equals(client.session.room))
		{	client.sendCommand("NU", client.userName,"SETROOM", (String)rooms.elementAt(roomList.getSelectedIndex()));
		}
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(50,50);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(120,130);
	}
}
