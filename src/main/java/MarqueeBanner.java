/*
 * Scrolls one line of text from right to left across a fixed-size panel, drawing into an offscreen
 * image that is then copied to the screen. setText measures the pixel offset of every character
 * and moves the text just past the right edge. The thread from startScrolling repaints every delay
 * milliseconds and then shifts the text step pixels left. update erases only the substring drawn
 * last time, draws the substring now visible, and restarts from the right once the text has passed
 * the left edge. Releasing the mouse over the banner opens a fixed web page in a new browser
 * window.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

class MarqueeBanner extends Panel implements Runnable, MouseListener {
	private String text;
	private int step = 2;
	private long delay = 30;
	private Graphics offscreenGraphics;
	private Image offscreenImage;
	private int gap = 20;
	private int marginTop = 20;
	private int padding = 20;
	private int border = 2;
	private int lastWidth;
	private int offset = 1;
	private Thread thread;
	private Font font = new Font("Helvetica", Font.PLAIN, 16);
	private Color backgroundColor = Color.black;
	private Color foregroundColor = Color.green;
	private int width;
	private int height;
	private FontMetrics metrics;
	/**
	 * charOffsets[i] is the pixel width of the text before character i, so charOffsets[0] is 0.
	 */
	private int[] charOffsets;
	/**
	 * Pixel x of the first character; it falls by step each frame and goes negative as the text
	 * leaves on the left.
	 */
	private int scrollX;
	private int lineHeight;
	/**
	 * First character that was visible in the last frame, so that update skips characters that
	 * have already scrolled away.
	 */
	private int startIndex;
        /**
         * drawX and visibleText record what the last frame drew, so update can paint over exactly
         * that text in the background color.
         */
        int drawX;
        String visibleText = "";
        Applet applet;

	MarqueeBanner(Applet applet, String text, int width, int height) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            addMouseListener(this);
            this.applet = applet;
            this.text = text;
            this.width = width;
            this.height = height;

            setFont(font);
            setBackground(backgroundColor);
            setForeground(foregroundColor);
            setSize(width, height);
            setText(text);
	}

	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	public Dimension getMinimumSize() {
		return new Dimension(width, height);
	}

	/**
	 * Example: for "Hi" where H is 10 pixels wide, the offsets are {0, 10}, because stringWidth of
	 * the empty prefix is 0.
	 */
	public synchronized void setText(String text) {
		this.text = text;
		startIndex = 0;
                drawX = 0;
                visibleText = "";
		charOffsets = new int[text.length()];
		metrics = getFontMetrics(getFont());
		for (int i = 0; i < text.length(); ++i) {
			charOffsets[i] = metrics.stringWidth(text.substring(0, i));
		}
		// Starting at width plus step puts the text wholly past the right edge; it enters only
		// after the thread has shifted it left.
		scrollX = getSize().width + step;
		lineHeight = metrics.getHeight();
		if (offscreenGraphics != null) {
			offscreenGraphics.setFont(getFont());
		}
	}

	public void setSize(int width, int height) {
		super.setSize(width, height);

		// The offscreen graphic size depends on all these parameters and can
		// change when super.setSize has been invoked. So we store these
		// parameters and reinstantiate the graphic.
		this.width = width;
		this.height = height;
		createOffscreenBuffer();
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void startScrolling() {
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * The loop has no exit condition, and an interrupt only cuts a sleep short. If a frame throws,
	 * for example because getGraphics gives null before the panel is shown, the exception is
	 * swallowed and scrollX is not moved for that frame.
	 */
	public void run() {
		while (true) {
                    try { Thread.sleep(delay); }
                    catch (InterruptedException e) {}
                    try {
                        Graphics g = getGraphics();
                        update(g);
                        g.dispose();
                        scrollX -= step;
                    }
                    catch(Exception e) {}
		}
	}
		
	/**
	 * Before the panel has a peer, createImage returns null and getGraphics throws; the catch
	 * leaves the buffer unset, and update tries again.
	 */
	public void createOffscreenBuffer() {
            try {
                offscreenImage = createImage(getSize().width, getSize().height);
                offscreenGraphics = offscreenImage.getGraphics();
                offscreenGraphics.setFont(getFont());
                offscreenGraphics.setColor(getBackground());
                offscreenGraphics.fillRect(0, 0, getSize().width,getSize().height);            
            }
            catch (Exception e) {}
	}
	
	/**
	 * Overriding update without calling super skips AWT's full clear before drawing; only the
	 * previous text is painted over.
	 */
	public final void update(Graphics g) {
            if (offscreenGraphics == null) 
                createOffscreenBuffer();
            if (!visibleText.equals("")) {
                offscreenGraphics.setColor(getBackground());
                // The baseline is height - (height - lineHeight)/2 - 3; for example a height of 30
                // and a lineHeight of 19 give 30 - 5 - 3 = 22.
                offscreenGraphics.drawString(visibleText, drawX, getSize().height-(getSize().height-lineHeight)/2-3);
            }
            int x = 0, i;
            drawX = 0;
            visibleText = "";                        
            // The scan runs from startIndex until a character reaches the right edge. Characters
            // whose x lies between -120 and the width form one contiguous substring that starts at
            // drawX. The -120 margin keeps a character that is partly off the left edge in the
            // drawn string.
            for (i = startIndex; x < getSize().width && i < text.length(); ++i) {
                x = scrollX + charOffsets[i];
                if (x > -120 && x < getSize().width) {
                    if (visibleText.equals("")) {
                        startIndex = i;
                        drawX = x;
                    }
                    visibleText = visibleText+text.charAt(i);
                }
            }
            if (!visibleText.equals("")) {
                offscreenGraphics.setColor(getForeground());
                offscreenGraphics.drawString(visibleText, drawX, getSize().height-(getSize().height-lineHeight)/2-3);
            }
            g.drawImage(offscreenImage, 0, 0, null);
            // Wraps once the start of the last character passes x = 0; for example with a last
            // offset of 300 the text restarts from the right once scrollX falls below -300.
            if (scrollX + charOffsets[charOffsets.length-1] < 0) {
                scrollX = getSize().width + step;
                startIndex = 0;
            }
	}

    public void mouseEntered(MouseEvent e) {
    }    

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * The page opens on release in a new browser window; a malformed URL is ignored.
     */
    public void mouseReleased(MouseEvent e) {
        try {
            applet.getAppletContext().showDocument(new URL("http://www.vendor.example/tchat"), "_blank");                
        }
        catch(MalformedURLException ex){}        
    }
}
