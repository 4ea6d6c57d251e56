/*
 * Keeps every known user in one vector and shows those in the session's current room as a grid
 * inside the scroll pane. Adding, removing, moving or sorting users each ends in refresh, which
 * rebuilds the grid and then has the room list recount users; a state change repaints only that
 * entry. findUser treats nicks as unique keys.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.util.Vector;

// a scrollpane with the user list
class UserListPane extends ScrollPane
{
	Vector users;
	ChatConnection client;
	ChatView app;

	UserListPane(ChatView o)
	{
		app = o;
		client = o.chat.connection;
		setBackground(o.chat.userListBackground);
		users = new Vector();
		refresh();
	}

	void sortBy(int sortType) // 0 = by name, 1 = by user level, 2 = by user state
	{
		if (users.size() <= 1) { refresh(); return; } // no need to sort anything

		boolean doIt = true;

		// Bubble sort: passes repeat until one makes no swap, comparing strings, so a user level
		// of 10 sorts before 9; an unknown sortType never swaps and stops after one pass.
		while (doIt)
		{
			doIt = false;

			for (int cnt=0; cnt<users.size()-1; cnt++)
			{
				boolean swap = false;

				switch (sortType)
				{
					case 0:
						if (((UserEntry)users.elementAt(cnt)).nick.compareTo(((UserEntry)users.elementAt(cnt+1)).nick)>0) swap=true;
						break;
					case 1:
						if (((UserEntry)users.elementAt(cnt)).userLevel.compareTo(((UserEntry)users.elementAt(cnt+1)).userLevel)>0) swap=true;
						break;
					case 2:
						if (((UserEntry)users.elementAt(cnt)).state.compareTo(((UserEntry)users.elementAt(cnt+1)).state)>0) swap=true;
						break;
				}

				if (swap)
				{
					UserEntry tmp = (UserEntry)users.elementAt(cnt);
					users.setElementAt(users.elementAt(cnt+1),cnt);
					users.setElementAt(tmp,cnt+1);
					doIt = true;
				}
			}
		}
		refresh();
	}

	public void refresh()
	{
		Panel userPane = new Panel();

		userPane.setBackground(app.chat.userListBackground);

		// The grid has 20 more rows than users, e.g. 23 rows for 3 users, so each entry gets a
		// fixed share of the height.
		userPane.setLayout(new GridLayout(users.size()+20,1,3,3));

		for (int cnt=0; cnt<users.size(); cnt++)
		{
			UserEntry e = (UserEntry)users.elementAt(cnt);
			if (e.room.equals(client.session.room))
			{
				e.owner = app;
				userPane.add(e);
			}
		}

		// The old panel is replaced rather than edited, then both levels are laid out again.
		removeAll();
		add(userPane);
		userPane.validate();
			userPane.doLayout();
		validate();
		doLayout();
		// The constructor calls refresh, so app.roomList must already be set when this pane is
		// built.
		app.roomList.refreshRooms();
	}

	UserEntry findUser(String n)
	{
		for (int c=0; c<users.size(); c++)
		{
			UserEntry ue = (UserEntry)users.elementAt(c);

			if (ue.nick.equals(n))
				return ue;
		}

		return null;
	}

	public boolean isIgnored(String n)
	{
		UserEntry ue = findUser(n);

		// An unknown nick counts as not ignored.
		if (ue != null)
			return ue.ignoreItem.getState();

		return false;
	}

	void addUser(UserEntry ue)
	{
		if (findUser(ue.nick) != null)
			return; // user is already in the list

		users.addElement(ue);

		refresh();
	}

	void removeUser(String nick)
	{
		UserEntry e = findUser(nick);

		if (e == null)
			return;

		users.removeElement(e);

		refresh();
	}

	void setUserState(String nick, String newState)
	{
		UserEntry e = findUser(nick);

		if (e == null)
			return;

		e.state = newState;
		e.repaint();
	}

	void setUserRoom(String nick, String newRoom)
	{
		UserEntry e = findUser(nick);

		if (e == null)
			return;

		e.room = newRoom;

		refresh();
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(50,50);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(140,200);
	}
}
