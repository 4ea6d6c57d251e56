/*
 * Applet entry point that builds a ChatPanel over itself in init; stop shows an error message
 * through that session, and if that throws, reset disconnects the session while ignoring any
 * further failure.
 */
import java.applet.Applet;
import java.awt.BorderLayout;

public class TChat extends Applet
{
   ChatPanel session;
   public void init()
   {
     try {
     setLayout(new BorderLayout());
     session = new ChatPanel(this);
     }
     catch(Exception ex)
     {
       ex.printStackTrace();
     }
   }
   public void start()
   {

   }
   public void stop()
   {
	try {
   	session.showError("Applet stopped.");
   	}

   	catch (Exception ex)
   	{
		this.reset();
   	}
   }
   public void destroy()
   {

   }
public void  reset()
{
try{ session.disconnect(); }	catch (Exception ex) {}
}

   
}
