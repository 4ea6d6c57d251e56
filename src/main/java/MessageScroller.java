/*
 * Draws a scrolling list of styled chat lines, each with an optional leading image, into an
 * off-screen buffer, and drives an external Scrollbar. addMessage keeps at most 100 lines,
 * dropping the oldest, then redraws. update lays out every line from the scrollbar's offset,
 * wrapping long text at spaces, and resets the scrollbar's maximum from the laid-out height.
 * Scrolling and clearing just redraw through the same update.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

class MessageScroller extends Panel
    implements AdjustmentListener {

    private int scrollY, totalHeight, lineHeight;
    private int margin=10;
    private int rowHeight;
    private static final int MAX_MESSAGES=100;
    private Vector messages = new Vector(MAX_MESSAGES);
    private Scrollbar scrollbar;
    private Image buffer;
    private Graphics bufferGraphics;
    private Image background;

    /**
     * Before layout the size is 0, so these first scrollbar settings are placeholders that update
     * replaces from the real size.
     */
    public MessageScroller(Scrollbar scrollbar) {
        this.scrollbar=scrollbar;
        scrollbar.setMinimum(0);
        scrollbar.setVisibleAmount(this.getSize().height);
        scrollbar.setMaximum(this.getSize().height);
        scrollbar.setUnitIncrement(20);
        scrollbar.setBlockIncrement(this.getSize().height);
        scrollbar.addAdjustmentListener(this);
        repaint();
    }

    public MessageScroller(Scrollbar scrollbar,Image background) {
        this(scrollbar);
        this.background=background;
        repaint();
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (e.getSource()==scrollbar) {
            try {
                Graphics g=this.getGraphics();
                this.update(g);
                g.dispose();
            }
            catch (Exception ex) {

            }
        }
    }

    public synchronized void clearMessages() {
        messages.removeAllElements();
        try {
            Graphics g=this.getGraphics();
            this.update(g);
            g.dispose();
        }
        catch (Exception ex) {

        }

    }

    public void setBackground(Color c) {
        scrollbar.setBackground(c);
        super.setBackground(c);
    }

    public void setForeground(Color c) {
        scrollbar.setForeground(c);
        super.setForeground(c);
    }

    /**
     * The first update measures totalHeight including the new line. adjustScrollMax then moves the
     * scrollbar to the bottom, and the second update redraws at that position. Swapping the steps
     * would scroll by the old height.
     */
    public synchronized void addMessage(StyledText txt) {
        messages.addElement(txt);
        if (messages.size()>MAX_MESSAGES)
            messages.removeElementAt(0);
        try {
            Graphics g=this.getGraphics();
            this.update(g);
            g.dispose();
        }
        catch (Exception e) { }
        adjustScrollMax();
        try {
            Graphics g=this.getGraphics();
            this.update(g);
            g.dispose();
        }
        catch (Exception e) {

        }
    }

    public void setLineHeight(int height) {
        lineHeight=height;
    }

    public void update(Graphics g) {

        int curx;
        String xleft;

        if (bufferGraphics==null) {
            // The buffer is a fixed 800x600 and is reused, so only that area of the panel is ever
            // drawn.
            buffer=this.createImage(800,600);
            bufferGraphics=buffer.getGraphics();
        }

        bufferGraphics.setColor(this.getBackground());
        bufferGraphics.fillRect(0,0,800,600);
        if (background!=null)
            bufferGraphics.drawImage(background,
	    									(this.getSize().width/2)-(background.getWidth(null)/2),
		  	                              (this.getSize().height/2)-(background.getHeight(null)/2),null);

        int scrollBarPos=scrollbar.getValue();
        // scrollY starts at minus the scroll offset and grows by one row per line. A row is drawn
        // only once its bottom is below the top edge, that is, scrollY > 0.
        scrollY=-scrollbar.getValue();
        StyledText txt;
        for (int i=0;i<messages.size();i++) {
            txt=(StyledText)messages.elementAt(i);
            bufferGraphics.setFont(txt.font);
            bufferGraphics.setColor(txt.color);
            FontMetrics metrics=this.getFontMetrics(txt.font);
            lineHeight=metrics.getHeight();
            // A row is the font height plus 2, or the image height if taller, and the image sits
            // at the bottom of the row.
            rowHeight=lineHeight+2;
            if (txt.image!=null && txt.image.getHeight(null)>rowHeight)
                rowHeight=txt.image.getHeight(null);
            if (txt.image!=null && (scrollY+rowHeight)>0) {
                if (txt.image.getHeight(null)<=rowHeight)
                    bufferGraphics.drawImage(txt.image,5,scrollY+rowHeight-txt.image.getHeight(null),null);
                else
                    bufferGraphics.drawImage(txt.image,5,scrollY,rowHeight-1,rowHeight-1,null);

            }

            int lineLength=getSize().width-3-20;
			curx=10;
            if (txt.image!=null) {
                lineLength-=txt.image.getWidth(null);
				curx+=txt.image.getWidth(null);
            }

            // Wrapping adds characters while they fit. On overflow the line breaks at its last
            // space, and the word after it plus the overflowing character start the next line.
            // Text with no space breaks where it overflows.
            if (metrics.stringWidth(txt.text)>=lineLength) {
                String str,token;
                token="";
				str="";
                for (int k=0;k<txt.text.length();k++) {
                    token=String.valueOf(txt.text.charAt(k));
                    if (metrics.stringWidth(str+token)<lineLength)
						str+=token;
					else {
						xleft="";
						int lastBreak=str.lastIndexOf(' ');
						if (lastBreak!=-1) {
							xleft=str.substring(lastBreak+1);
							str=str.substring(0,lastBreak);
						}
						scrollY+=rowHeight;
						// The baseline sits half the spare row space above the row bottom:
						// lineHeight 15 and rowHeight 17 put it 1 pixel up.
						if (scrollY>0)
                    		bufferGraphics.drawString(str,curx,scrollY-((rowHeight-lineHeight)/2));
						// Wrapped lines after the first start at x=10, not past the image, and use
						// the limit without the image's width.
						lineLength=getSize().width-3-20;
						curx=10;
						str=xleft+token;
					}
                }
				if (!str.equals("")) {
					scrollY+=rowHeight;
					if (scrollY>0)
						bufferGraphics.drawString(str,curx,scrollY-((rowHeight-lineHeight)/2));
				}
            }
			else {
            	scrollY+=rowHeight;
                if (scrollY>0)
                    bufferGraphics.drawString(txt.text,curx,scrollY-((rowHeight-lineHeight)/2));
            }
        }
        g.drawImage(buffer,0,0,null);

        scrollbar.setVisibleAmount(getSize().height);
        scrollbar.setUnitIncrement(20);
        scrollbar.setBlockIncrement(getSize().height);
        // scrollY ends as the total row height minus the offset, so adding the offset back gives
        // the content height plus one more row: three 17-pixel rows give 68.
        totalHeight=scrollY+scrollBarPos+rowHeight;
        if (totalHeight>getSize().height)
            scrollbar.setMaximum(totalHeight);
        else
            scrollbar.setMaximum(getSize().height);
    }

    private void adjustScrollMax() {
        // When content is taller than the panel, setting the value to totalHeight scrolls to the
        // last rows, because AWT clamps the value to the maximum minus the visible amount.
        if (totalHeight>getSize().height)
            scrollbar.setValue(totalHeight);
        else
            scrollbar.setMaximum(getSize().height);
    }

    public void paint(Graphics g) {
        update(g);
    }

}
