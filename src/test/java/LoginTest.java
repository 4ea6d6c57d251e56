/*
 * Covers login and logout: the nickname typed and sent, blank input, a view that fails to build,
 * refusals from the server, the detached frame and applet stop. Each test watches the outcome from
 * a Peer's socket or from the applet's own state and chat lines.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.TextField;
import org.junit.Test;

public class LoginTest extends ChatFixture
{
	@Test
	public void theChatButtonLogsInWithTheNicknameMadeSafe() throws Exception
	{
		Peer bob = peer("bob");
		TChat applet = host().applet;
		((TextField)AppletHost.find(applet, TextField.class, 0)).setText(" a|b c:d and a long tail ");
		press((Button)AppletHost.find(applet, Button.class, 0));
		String[] added = bob.expect("ADDUSER");
		// The nickname is trimmed, "|" and ":" become "!", spaces become "_", and it is cut to 16
		// characters: " a|b c:d and a long tail " gives "a!b_c!d_and_a_lo".
		assertEquals("a!b_c!d_and_a_lo", added[1]);
		assertEquals("a!b_c!d_and_a_lo|None|None|None|None|None|127.0.0.1|None| |Hall", added[3]);
		ChatPanel chat = applet.session;
		assertTrue(AppletHost.until(() -> chat.display.isEnabled()));
		assertNotNull(chat.display.userPanel.findUser("a!b_c!d_and_a_lo"));
		assertSame(applet, chat.display.getParent());
	}

	@Test
	public void aBlankNicknameIsIgnored() throws Exception
	{
		TChat applet = host().applet;
		TextField field = (TextField)AppletHost.find(applet, TextField.class, 0);
		// Only spaces: no connection is made and the field stays usable for another try.
		enter(field, "   ");
		assertNull(applet.session.connection);
		assertTrue(field.isEnabled());
	}

	@Test
	public void aViewThatFailsToBuildEndsTheLogin() throws Exception
	{
		// The sponsor entry has two fields instead of three, so building the view throws; the
		// login must then leave no display and a closed socket.
		TChat applet = host("SHOWBANNER", "YES", "SPONSOR0", "http://x.example/,icon.gif").applet;
		enter((TextField)AppletHost.find(applet, TextField.class, 0), "ann");
		assertNull(applet.session.display);
		assertTrue(applet.session.connection.socket.isClosed());
	}

	@Test
	public void authenticationWithNickConnectsAtOnce() throws Exception
	{
		Peer bob = peer("bob");
		ChatPanel chat = login("carol");
		assertEquals("carol", bob.expect("ADDUSER")[1]);
		assertNull(chat.nickField);
	}

	@Test
	public void aNicknameInUseOrAFullServerIsRefusedWithItsMessage() throws Exception
	{
		peer("dave");
		assertEquals("[Il tuo nickname è già in uso...Accesso negato.]", refusal("dave"));
		server.destroy();
		// A restart with room for one user, taken by erin, so frank gets the full-server message.
		startServer(1);
		peer("erin");
		assertEquals("[TChat full at the moment, try later...]", refusal("frank"));
	}

	/** What an applet logging in as nick shows once the server has refused it. */
	String refusal(String nick) throws Exception
	{
		TChat applet = host("AUTHENTICATION", "YES", "NICK", nick).applet;
		assertTrue(AppletHost.until(() -> applet.session.display == null));
		return AppletHost.chatLines(applet).toString();
	}

	@Test
	public void detachedPutsTheViewInItsOwnFrameWhoseCloseBoxEndsTheSession() throws Exception
	{
		Peer bob = peer("bob");
		ChatPanel chat = login("gina", "DETACHED", "YES", "CHATW", "1000", "CHATH", "300");
		DetachedFrame frame = chat.detachedFrame;
		assertSame(frame, chat.display.getParent());
		// DetachedFrame sizes itself from chatWidth and chatHeight, so CHATW 1000 must leave
		// chatWidth at 800.
		assertEquals(new Dimension(800, 300), frame.getSize());
		// Closing through the event queue runs disconnect, which bob sees as DELETEUSER before the
		// frame is disposed.
		close(frame);
		assertEquals("gina", bob.expect("DELETEUSER")[1]);
		assertTrue(AppletHost.until(() -> !frame.isDisplayable()));
	}

	@Test
	public void stoppingTheAppletSaysSoAndClosesTheConnection() throws Exception
	{
		Peer bob = peer("bob");
		ChatPanel chat = login("hank");
		// Stopping the applet logs the user out and leaves "Applet stopped." as the only chat
		// line.
		chat.applet.stop();
		assertEquals("hank", bob.expect("DELETEUSER")[1]);
		assertEquals("[Applet stopped.]", AppletHost.chatLines(chat.applet).toString());
	}
}
