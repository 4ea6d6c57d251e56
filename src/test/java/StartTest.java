/*
 * Starts the applet in an AppletHost with three parameter sets and checks what start leaves: the
 * nickname form, no form, or the unreachable-server message. Each test stores its host in the
 * field so that tearDown can close it.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.TextField;
import org.junit.After;
import org.junit.Test;

public class StartTest
{
	AppletHost host;

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void startShowsTheNicknameFormInTheAppletBackground() throws Exception
	{
		// The colour parameter gives red, green and blue as decimal numbers, as the background
		// check below expects.
		host = new AppletHost("APPLETBACKGROUND", "10,20,30");
		TChat applet = host.start();
		assertNotNull(AppletHost.find(applet, TextField.class, 0));
		assertEquals("Chat", ((Button)AppletHost.find(applet, Button.class, 0)).getLabel());
		assertEquals(new Color(10,20,30), applet.getBackground());
		assertNull(applet.session.connection);
	}

	@Test
	public void authenticationWithoutNickConnectsNothingAndShowsNoForm() throws Exception
	{
		host = new AppletHost("AUTHENTICATION", "YES");
		TChat applet = host.start();
		assertNull(applet.session.connection);
		assertNull(AppletHost.find(applet, TextField.class, 0));
	}

	@Test
	public void anUnreachableServerShowsItsMessage() throws Exception
	{
		// Given a nickname with AUTHENTICATION YES, start connects at once, and port 1 on the
		// loopback address is expected to refuse.
		host = new AppletHost("HOST", "127.0.0.1", "PORT", "1", "DETACHED", "NO", "AUTHENTICATION", "YES", "NICK", "ann");
		TChat applet = host.start();
		assertTrue(AppletHost.until(() -> applet.session.display == null));
		assertEquals("[TChat server unreachable at the moment, try later...]", AppletHost.chatLines(applet).toString());
	}
}
