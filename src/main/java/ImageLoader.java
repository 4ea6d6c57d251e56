/*
 * Fetches a named image relative to the applet's code base and blocks in the constructor until a
 * MediaTracker reports it loaded; an interruption ends the wait early and leaves the image
 * possibly incomplete.
 */
import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;

public class ImageLoader {
	
	private Image image;
	
	ImageLoader(Applet parentApplet,String name)
	{
		MediaTracker tracker;
		tracker=new MediaTracker(parentApplet);
		try
		{
			image=parentApplet.getImage(parentApplet.getCodeBase(),name);
			tracker.addImage(image,0);
			tracker.waitForID(0);
		}
		catch(InterruptedException e)
		{
			return;
		}		
	}
	public Image getImage()
	{
		return image;
	}

}
