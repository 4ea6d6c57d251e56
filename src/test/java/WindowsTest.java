/*
 * Exercises the windows one user opens for another, with bob as a scripted peer and ann as the
 * applet under test. Each test logs bob in before ann and waits until bob is listed. It then mixes
 * lines bob sends through the server with actions on ann's side, checking both what bob receives
 * and what ann's windows show. Bob's lines are handled on ann's connection thread, so checks on
 * them poll with AppletHost.until.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class WindowsTest extends ChatFixture
{
	/** Ann logged in with bob listed, for the tests of the windows the two share. */
	ChatPanel ann;
	Peer bob;

	/**
	 * Bob connects first, so he is already on the server when ann logs in with params; returns his
	 * row in ann's user list once it appears.
	 */
	UserEntry loginWithBob(String... params) throws Exception
	{
		bob = peer("bob");
		ann = login("ann", params);
		assertTrue(AppletHost.until(() -> ann.display.userPanel.findUser("bob") != null));
		return ann.display.userPanel.findUser("bob");
	}

	/** Waits until bob's public line has been handled, and so every line he sent before it. */
	void sync() throws Exception
	{
		bob.send(ChatTest.PLAIN + ":BROADCAST:BROADCAST:sync");
		assertTrue(AppletHost.until(() -> AppletHost.chatLines(ann.applet).contains("bob> sync")));
	}

	/** Picks the item in one of the blackboard's choices, as the user does. */
	static void pick(BlackboardWindow board, Choice choice, String item)
	{
		// Choice.select fires no ItemEvent, so the board's listener is called by hand with the
		// event a user's pick would send.
		choice.select(item);
		board.itemStateChanged(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
	}

	@Test
	public void theUserMenuOpensWindowsShowsInfoAndIgnores() throws Exception
	{
		// With INFOPAGE ending in "?u=", the page shown for bob is that prefix followed by his
		// nickname.
		UserEntry entry = loginWithBob("USERINFO", "YES", "INFOPAGE", "http://info.example/?u=");
		choose(entry.popupMenu, "Private call");
		assertTrue(ann.display.hasPrivateWindow("bob"));
		choose(entry.popupMenu, "Open blackboard");
		assertTrue(ann.display.hasBlackboardWindow("bob"));
		choose(entry.popupMenu, "User info");
		assertEquals("[http://info.example/?u=bob]", ((AppletHost)hosts.lastElement()).shownDocuments.toString());

		// With bob ignored, his public line must not reach ann's chat; ann's own line, coming back
		// through the server after his, marks when it would have shown.
		entry.ignoreItem.setState(true);
		bob.send(ChatTest.PLAIN + ":BROADCAST:BROADCAST:hidden");
		bob.send("ann:bob:DRAW:LINE|-16777216|0|0|100|100");
		enter(ChatTest.inputField(ann), "mine");
		assertTrue(AppletHost.until(() -> AppletHost.chatLines(ann.applet).contains("ann> mine")));
		assertFalse(AppletHost.chatLines(ann.applet).contains("bob> hidden"));
		// Paints bob's row into a 140 by 18 image of the same size and reads its middle pixel,
		// (70,9), which must be the entry's foreground colour.
		BufferedImage row = new BufferedImage(140, 18, BufferedImage.TYPE_INT_RGB);
		Graphics g = row.getGraphics();
		entry.setSize(140, 18);
		entry.update(g);
		assertEquals(entry.foregroundColor.getRGB(), row.getRGB(70, 9));
	}

	@Test
	public void privateChatBothWays() throws Exception
	{
		loginWithBob("USERINFO", "YES", "INFOPAGE", "http://info.example/?u=");
		bob.send("ann:bob:PRIVATE:hello ann");
		bob.expect("PRIVATE"); // his own line comes back to him
		assertTrue(AppletHost.until(() -> ann.display.hasPrivateWindow("bob")));
		PrivateChatFrame frame = (PrivateChatFrame)ann.display.privateWindows.elementAt(0);
		assertEquals("bob > hello ann\n", frame.getText());
		enter(frame.inputField, "hi bob");
		String[] line = bob.expect("PRIVATE");
		// The server puts the sender's nickname in the second field, so bob sees ann there, with
		// himself first as receiver.
		assertEquals("bob:ann:PRIVATE:hi bob", String.join(":", line));
		// Ann's own line shows in her frame only once the server echoes it back, hence the wait.
		assertTrue(AppletHost.until(() -> frame.getText().endsWith("ann > hi bob\n")));

		choose(frame.getMenuBar().getMenu(0), "Clear");
		assertEquals("", frame.getText());
		choose(frame.getMenuBar().getMenu(0), "Informations");
		assertEquals("[http://info.example/?u=bob]", ((AppletHost)hosts.lastElement()).shownDocuments.toString());

		// Closing the frame sends bob a REMOVEPRV naming him first; a later PRIVATE from bob then
		// opens a fresh window.
		close(frame);
		assertEquals("bob", bob.expect("REMOVEPRV")[0]);
		assertTrue(AppletHost.until(() -> !ann.display.hasPrivateWindow("bob")));
		bob.send("ann:bob:PRIVATE:again");
		assertTrue(AppletHost.until(() -> ann.display.hasPrivateWindow("bob")));
		PrivateChatFrame second = (PrivateChatFrame)ann.display.privateWindows.elementAt(0);
		synchronized (ann.display) // ann's line crosses bob's REMOVEPRV, which waits for the view
		{
			bob.send("ann:bob:REMOVEPRV:Not Used");
			// While ann.display is held, the connection thread stays blocked on bob's REMOVEPRV,
			// so "late" is typed into the second frame before the close is handled. Once released,
			// that frame closes and the echo of "late" is expected to open a new frame holding
			// only that line.
			assertTrue(AppletHost.until(() -> ann.connection.getState() == Thread.State.BLOCKED));
			enter(second.inputField, "late");
		}
		assertTrue(AppletHost.until(() -> !second.isDisplayable() && ann.display.hasPrivateWindow("bob")));
		assertEquals("ann > late\n", ((PrivateChatFrame)ann.display.privateWindows.elementAt(0)).getText());
	}

	@Test
	public void jukeboxClipsGoToThePartnerAndPlay() throws Exception
	{
		UserEntry entry = loginWithBob("AUDIOCLIP0", "tone.au", "AUDIOCLIP1", "notes.txt", "AUDIOCLIP2", "late.au");
		choose(entry.popupMenu, "Private call");
		PrivateChatFrame frame = (PrivateChatFrame)ann.display.privateWindows.elementAt(0);
		JukeBoxPane jukebox = (JukeBoxPane)AppletHost.find(frame, JukeBoxPane.class, 0);
		// Of the three AUDIOCLIPn parameters, only tone.au is expected to become a jukebox clip.
		assertEquals(1, jukebox.getClipCount());
		press((Button)AppletHost.find(jukebox, Button.class, 0));
		assertEquals("bob:ann:FONZIE:tone.au", String.join(":", bob.expect("FONZIE")));
		bob.send("ann:bob:FONZIE:tone.au");
		// Each FONZIE line, ann's echo and then bob's, adds an audio note to the frame in arrival
		// order.
		assertTrue(AppletHost.until(() -> frame.getText().equals("ann > Audio file tone.au...\nbob > Audio file tone.au...\n")));
		Object played = ((AppletHost)hosts.lastElement()).playedClips.lastElement();
		// The clip is played through the host, from a path ending in /web/sfx/ and the clip name.
		assertTrue(played.toString().endsWith("/web/sfx/tone.au"));
	}

	@Test
	public void shapesOnTheBlackboardShowOnBothSides() throws Exception
	{
		loginWithBob();
		bob.send("ann:bob:DRAW:LINE|-65536|0|100|299|100");
		bob.expect("DRAW"); // his own shape comes back to him
		assertTrue(AppletHost.until(() -> ann.display.hasBlackboardWindow("bob")));
		BlackboardWindow board = (BlackboardWindow)ann.display.blackboardWindows.elementAt(0);
		DrawingCanvas canvas = board.canvas;
		// The red line from (0,100) to (299,100) covers pixel (150,100) of ann's board buffer.
		assertTrue(AppletHost.until(() -> ((BufferedImage)canvas.buffer).getRGB(150, 100) == 0xFFFF0000));

		ColorPicker picker = canvas.colorPicker;
		assertTrue(AppletHost.until(() -> picker.bufferImage != null));
		// Drags inside the colour picker at a height that is expected to give a mostly blue
		// colour, as checked below; the picker's image must exist first.
		mouse(picker, MouseEvent.MOUSE_DRAGGED, 10, picker.getHeight() * 3 / 4 * 45 / 100);
		pick(board, board.toolChoice, "FillRect");
		mouse(canvas, MouseEvent.MOUSE_PRESSED, 10, 10);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, 40, 30);
		// FILLRECT data is the colour, the press point, then the size: width 40-10 = 30 and height
		// 30-10 = 20.
		assertEquals("bob:ann:DRAW:FILLRECT|" + picker.currentColor + "|10|10|30|20", String.join(":", bob.expect("DRAW")));
		Color blue = picker.toColor(picker.currentColor);
		assertTrue(blue.getBlue() > 200 && blue.getRed() < 60);
		assertTrue(AppletHost.until(() -> ((BufferedImage)canvas.buffer).getRGB(20, 20) == (0xFF000000 | blue.getRGB())));
		pick(board, board.toolChoice, "Clear");
		assertEquals(ann.privateBackground.getRGB(), ((BufferedImage)canvas.buffer).getRGB(20, 20));
		mouse(canvas, MouseEvent.MOUSE_PRESSED, 40, 30); // the same rectangle dragged up and left
		mouse(canvas, MouseEvent.MOUSE_DRAGGED, 10, 10);
		BufferedImage preview = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
		// Mid-drag, update paints the rectangle being dragged over the buffer, so pixel (20,20) of
		// the preview is already blue.
		canvas.update(preview.getGraphics());
		assertEquals(blue.getRGB(), preview.getRGB(20, 20));
		mouse(canvas, MouseEvent.MOUSE_RELEASED, 10, 10);
		// A drag up and left sends the same data: the top-left corner and a positive width and
		// height.
		assertEquals("FILLRECT|" + picker.currentColor + "|10|10|30|20", bob.expect("DRAW")[3]);
		assertTrue(AppletHost.until(() -> ((BufferedImage)canvas.buffer).getRGB(20, 20) == (0xFF000000 | blue.getRGB())));

		// The text holds '|', the DRAW field separator, and goes out with it turned into 'I'.
		board.textField.setText("a|b");
		pick(board, board.toolChoice, "Text");
		pick(board, board.sizeChoice, "30");
		// The Text tool acts on release, placing the text at the pointer in the size picked from
		// sizeChoice.
		mouse(canvas, MouseEvent.MOUSE_RELEASED, 50, 60);
		assertEquals("TEXT|" + picker.currentColor + "|aIb|30|50|60", bob.expect("DRAW")[3]);
		sync(); // the text's echo is drawn before the board closes

		close(board);
		assertEquals("bob", bob.expect("REMOVEDRAW")[0]);
		assertTrue(AppletHost.until(() -> !ann.display.hasBlackboardWindow("bob")));
		mouse(canvas, MouseEvent.MOUSE_RELEASED, 50, 60); // let go as the board closed: the echo reopens it
		assertTrue(AppletHost.until(() -> ann.display.hasBlackboardWindow("bob")));
	}

	@Test
	public void theIgnoreOptionsKeepPrivateChatsAndBlackboardsShut() throws Exception
	{
		UserEntry entry = loginWithBob();
		// Both ignore options are on before bob's lines arrive and before ann opens a private call
		// and a blackboard from his menu.
		ann.display.options.ignorePrivateItem.setState(true);
		ann.display.options.ignoreBlackboardItem.setState(true);
		bob.send("ann:bob:PRIVATE:hello");
		bob.send("ann:bob:FONZIE:tone.au");
		bob.send("ann:bob:DRAW:LINE|-16777216|0|0|100|100");
		choose(entry.popupMenu, "Private call");
		choose(entry.popupMenu, "Open blackboard");
		sync();
		assertEquals(0, ann.display.privateWindows.size());
		assertEquals(0, ann.display.blackboardWindows.size());
		// Bob's FONZIE line plays no clip while private chats are ignored.
		assertEquals(0, ((AppletHost)hosts.lastElement()).playedClips.size());
	}
}
