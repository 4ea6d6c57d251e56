/*
 * Bundles a text with an optional image, a font defaulting to bold 14-point Helvetica and a color
 * defaulting to white. Each constructor chains to a shorter one, and font and color are replaced
 * only by non-null arguments.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

// represents a styled text element
class StyledText
{
	Image image;
	String text = "";
	Font font;
	Color color = new Color(255,255,255);

	StyledText()
	{
		font = new Font("Helvetica",Font.BOLD,14);
	}

	StyledText(String t)
	{
		this();
		text = t;
	}

	StyledText(String t, Image i)
	{
		this(t);
		image = i;
	}

	StyledText(String t, Color chatColor)
	{
		this(t);
		if(chatColor != null) color = chatColor;
	}

	StyledText(String t, Image i, Font f)
	{
		this(t,i);
		if (f != null) font = f;
	}

	StyledText(String t, Image i, Font f, Color chatColor)
	{
		this(t,i,f);
		if (chatColor!=null) color = chatColor;
	}
}
