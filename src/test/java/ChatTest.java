/*
 * Drives a logged-in applet against the stub server and one or more Peer sockets, then checks both
 * sides: the protocol lines a peer reads and what the applet shows, read from its components or
 * through reflection on its MessageScroller. Each test logs in through ChatFixture.login, which
 * waits for the view to be enabled, so the display and its panels exist before any assertion.
 * Timing-dependent checks poll with AppletHost.until rather than asserting at once, since server
 * replies arrive on another thread.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import org.junit.Test;

public class ChatTest extends ChatFixture
{
	static final String PLAIN = "Dialog,12,0,-16777216,-1";

	/**
	 * Depth-first search, so this is the first TextField under the chat area, the one the tests
	 * type into.
	 */
	static TextField inputField(ChatPanel chat)
	{
		return (TextField)AppletHost.find(chat.display.chatArea, TextField.class, 0);
	}

	@Test
	public void aPublicMessageGoesOutAndComesBackInItsStyle() throws Exception
	{
		Peer bob = peer("bob");
		ChatPanel chat = login("ann");
		InputPanel input = chat.display.chatArea;
		// The style field of a BROADCAST line reads font,size,style,colour,icon; Bold + Italic is
		// Font.BOLD|Font.ITALIC, which gives the 3 after the 14.
		input.sizeChoice.select("14");
		input.styleChoice.select("Bold + Italic");
		// A release at x 25 picks the tile that getTile(1) returns, so the sent line ends ",1" and
		// the shown line carries that image.
		mouse(input.smileyChooser, MouseEvent.MOUSE_RELEASED, 25, 5);
		enter(inputField(chat), "x".repeat(300));
		String[] line = bob.expect("BROADCAST");
		assertEquals(input.fontChoice.getSelectedItem() + ",14,3," + input.colorPicker.currentColor + ",1", line[0]);
		assertEquals("ann", line[1]);
		// The 300 characters typed come out as the first 256 only, both on the wire and in the
		// chat area.
		assertEquals("x".repeat(256), line[3]);
		assertTrue(AppletHost.until(() -> AppletHost.chatLines(chat.applet).contains("ann> " + "x".repeat(256))));
		StyledText shown = (StyledText)AppletHost.messages(chat.applet).lastElement();
		assertEquals(new Font(input.fontChoice.getSelectedItem(), Font.BOLD|Font.ITALIC, 14), shown.font);
		assertEquals(input.colorPicker.toColor(input.colorPicker.currentColor), shown.color);
		assertSame(input.smileyChooser.getTile(1), shown.image);
	}

	@Test
	public void emptyTextIsNotSentAndTheSendButtonSendsTheRest() throws Exception
	{
		Peer bob = peer("bob");
		ChatPanel chat = login("ann");
		Button send = (Button)AppletHost.find(chat.display.chatArea, Button.class, 0);
		// Blank text pressed first must send nothing, so the first BROADCAST bob reads has to be
		// "real".
		inputField(chat).setText("   ");
		press(send);
		inputField(chat).setText("real");
		press(send);
		assertEquals("real", bob.expect("BROADCAST")[3]);
	}

	@Test
	public void usersComeAndGo() throws Exception
	{
		peer("bob");
		ChatPanel chat = login("ann", "INCOMINGMESSAGE", "joined");
		UserListPane users = chat.display.userPanel;
		assertTrue(AppletHost.until(() -> users.findUser("bob") != null));
		Peer cid = peer("cid");
		assertTrue(AppletHost.until(() -> users.findUser("cid") != null));
		// A private line from cid opens a window for cid; cid leaving must close it again, as the
		// assertion after removal checks.
		cid.send("ann:cid:PRIVATE:hi");
		assertTrue(AppletHost.until(() -> chat.display.hasPrivateWindow("cid")));
		cid.close();
		assertTrue(AppletHost.until(() -> users.findUser("cid") == null));
		assertFalse(chat.display.hasPrivateWindow("cid"));
		assertEquals("[Welcome to TChat system, have fun..., TChat> cid joined, cid leave TChat]",
				AppletHost.chatLines(chat.applet).toString());
	}

	@Test
	public void aClickOnARoomMovesTheUserThere() throws Exception
	{
		Peer bob = peer("bob");
		ChatPanel chat = login("ann", "USESROOMS", "YES", "ROOM0", "Lounge");
		List rooms = (List)AppletHost.find(chat.display.roomList, List.class, 0);
		// Room entries read "name (count)": ann and bob both start in Hall, and Lounge comes from
		// ROOM0.
		assertTrue(AppletHost.until(() -> rooms.getItem(0).equals("Hall (2)")));
		assertEquals("Lounge (0)", rooms.getItem(1));
		rooms.select(1);
		// The release, not the selection, sends SETROOM; the counts then move from Hall (2) to
		// Hall (1) and Lounge (1), and bob's entry is no longer shown.
		mouse(rooms, MouseEvent.MOUSE_RELEASED, 5, 20);
		assertEquals("Lounge", bob.expect("SETROOM")[3]);
		assertTrue(AppletHost.until(() -> rooms.getItem(1).equals("Lounge (1)")));
		assertEquals("Hall (1)", rooms.getItem(0));
		assertTrue(chat.display.userPanel.findUser("ann").isShowing());
		assertFalse(chat.display.userPanel.findUser("bob").isShowing());
	}

	@Test
	public void theFirstStateGoesWithTheLoginAndStateChangesUpdateTheEntry() throws Exception
	{
		Peer bob = peer("bob");
		ChatPanel chat = login("ann", "USERSTATE0", "Away,Gone for a while", "USERSTATE1", "Busy,Busy");
		// The ninth "|" field of ann's login data is her state, the name part of USERSTATE0.
		assertEquals("Away", bob.expect("ADDUSER")[3].split("\\|")[8]);
		bob.send("NU:bob:USERSTATE:Busy");
		assertTrue(AppletHost.until(() -> chat.display.userPanel.findUser("bob").state.equals("Busy")));
	}

	@Test
	public void serverNoticesShowAndKilldownEndsTheSession() throws Exception
	{
		ChatPanel chat = login("ann", "APPNAME", "Chatty");
		// A line written to the server's standard input reaches the applet as a notice, prefixed
		// with the APPNAME value.
		server.getOutputStream().write("maintenance at noon\n".getBytes());
		server.getOutputStream().flush();
		assertTrue(AppletHost.until(() -> AppletHost.chatLines(chat.applet).contains("Chatty> maintenance at noon")));
		// After this stop the applet drops its display and its chat area holds only the network
		// error line; the forcible kill in the next test leaves the display in place.
		server.destroy();
		assertTrue(AppletHost.until(() -> chat.display == null));
		assertEquals("[Network error....connection closed]", AppletHost.chatLines(chat.applet).toString());
	}

	@Test
	public void theServerClosingTheConnectionEndsQuietly() throws Exception
	{
		ChatPanel chat = login("ann");
		server.destroyForcibly().waitFor();
		assertTrue(AppletHost.until(() -> !chat.connection.isAlive()));
		assertNotNull(chat.display);
		assertEquals("[Welcome to TChat system, have fun...]", AppletHost.chatLines(chat.applet).toString());
	}

	@Test
	public void theOptionsMenu() throws Exception
	{
		Peer zed = peer("zed");
		peer("bob");
		ChatPanel chat = login("ann");
		UserListPane users = chat.display.userPanel;
		// Three entries: zed, bob and ann; sorting puts ann first and bob second although zed
		// logged in first.
		assertTrue(AppletHost.until(() -> users.users.size() == 3));
		choose(chat.display.options.menu, "Sort users list");
		assertEquals("ann", ((UserEntry)users.users.elementAt(0)).nick);
		assertEquals("bob", ((UserEntry)users.users.elementAt(1)).nick);
		choose(chat.display.options.menu, "Clear chat area");
		assertEquals(0, AppletHost.chatLines(chat.applet).size());
		choose(chat.display.options.menu, "About TChat 3.0.1");
		assertEquals("[http://www.chatvendor.example/tchat]", ((AppletHost)hosts.lastElement()).shownDocuments.toString());
		// With the send-icon option on, the icon picked at x 45 goes with every following line, so
		// both messages end ",2".
		chat.display.options.sendIconItem.setState(true);
		mouse(chat.display.chatArea.smileyChooser, MouseEvent.MOUSE_RELEASED, 45, 5);
		enter(inputField(chat), "one");
		enter(inputField(chat), "two");
		assertTrue(zed.expect("BROADCAST")[0].endsWith(",2"));
		assertTrue(zed.expect("BROADCAST")[0].endsWith(",2"));
	}

	@Test
	public void theColourPickersSetTheTextColourAndTheChatBackground() throws Exception
	{
		Peer bob = peer("bob");
		ChatPanel chat = login("ann");
		InputPanel input = chat.display.chatArea;
		ColorPicker text = input.colorPicker;
		assertTrue(AppletHost.until(() -> text.bufferImage != null && input.previewPicker.bufferImage != null));
		// Three quarters of the width, then a quarter of that, is three sixteenths: for a width of
		// 160, 160*3/4 is 120 and 120*25/100 is 30; the test expects a strong red there.
		mouse(text, MouseEvent.MOUSE_DRAGGED, text.getWidth() * 3 / 4 * 25 / 100, 10);
		Color red = text.toColor(text.currentColor);
		assertTrue(red.getRed() > 200 && red.getGreen() < 60 && red.getBlue() < 60);
		assertEquals(red, inputField(chat).getForeground());
		enter(inputField(chat), "in red");
		// The colour in the sent style field is currentColor as a decimal number.
		assertEquals(String.valueOf(text.currentColor), bob.expect("BROADCAST")[0].split(",")[3]);
		ColorPicker back = input.previewPicker;
		// The background picker at 45% of its width and half its height is expected to give a
		// strong blue, which becomes the chat display's background.
		mouse(back, MouseEvent.MOUSE_DRAGGED, back.getWidth() * 45 / 100, back.getHeight() / 2);
		Color blue = back.toColor(back.currentColor);
		assertTrue(blue.getBlue() > 200 && blue.getRed() < 60);
		assertEquals(blue, input.chatDisplay.getBackground());
	}

	@Test
	public void theSponsorBannerRotatesAndOpensItsLink() throws Exception
	{
		ChatPanel chat = login("ann", "SHOWBANNER", "YES",
				"SPONSOR0", "http://one.example/,icon.gif,1", "SPONSOR1", "http://two.example/,icons.gif,1");
		BannerPanel banner = (BannerPanel)AppletHost.find(chat.display, BannerPanel.class, 0);
		AppletHost host = (AppletHost)hosts.lastElement();
		// The banner rotates on its own, so the click is repeated each poll until the second
		// sponsor's link has been opened; the first link opened must be the first sponsor's.
		assertTrue(AppletHost.until(() -> {
			mouse(banner, MouseEvent.MOUSE_RELEASED, 5, 5);
			return host.shownDocuments.contains("http://two.example/");
		}));
		assertEquals("http://one.example/", host.shownDocuments.firstElement());
	}

	@Test
	public void theLookFollowsItsParameters() throws Exception
	{
		ChatPanel chat = login("ann", "CHATBACKGROUND", "1,2,3", "ULISTBACKGROUND", "4,5,6", "WELCOMEMESSAGE", "Hi there",
				"WALLPAPER", "icon.gif", "ICONSFILE", "colorsh.jpg", "USESICONS", "NO");
		assertEquals(new Color(1,2,3), chat.display.chatArea.chatDisplay.getBackground());
		assertEquals(new Color(4,5,6), chat.display.userPanel.getBackground());
		assertEquals("[Hi there]", AppletHost.chatLines(chat.applet).toString());
		// The wallpaper image loads from the code base, and the test expects it 16 pixels wide.
		assertEquals(16, chat.background.getWidth(null));
		assertEquals(8, chat.display.chatArea.smileyChooser.tiles[0].length);
		// With USESICONS NO the view holds no ScrollArea anywhere.
		assertNull(AppletHost.find(chat.display, ScrollArea.class, 0));
	}

	@Test(timeout = 40000)
	public void aliveGoesOutEveryTwentySeconds() throws Exception
	{
		// The test plays the server itself on a free port, so it sees the raw lines the applet
		// writes after the login handshake.
		ServerSocket fake = new ServerSocket(0);
		port = fake.getLocalPort();
		host("AUTHENTICATION", "YES", "NICK", "ann");
		Peer server = new Peer(fake.accept(), "server");
		server.expect("USRACKN");
		server.send("Server:ann:USRACKN:Welcome");
		server.expect("ALLDONE");
		long start = System.currentTimeMillis();
		// The 25-second read timeout replaces Peer's 10 seconds so the read can wait for the first
		// ALIVE, which must arrive more than 19 seconds after ALLDONE.
		server.socket.setSoTimeout(25000);
		assertEquals("NU:NU:ALIVE:NU", server.read());
		assertTrue(System.currentTimeMillis() - start > 19000);
		fake.close();
	}
}
