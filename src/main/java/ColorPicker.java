/*
 * Shows a palette image with a swatch of the picked colour beside it, and picks a colour as the
 * mouse is dragged across it. paint rebuilds an off-screen buffer at the current size, and update
 * draws the palette and swatch into it. mouseDragged samples the buffer pixel under the pointer,
 * stores it in currentColor and pushes it to every registered foreground or background target.
 * Other components read currentColor and convert it with toColor.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.PixelGrabber;
import java.util.Vector;

class ColorPicker extends Panel implements MouseMotionListener {

    Image sourceImage,bufferImage;
    Graphics bufferGraphics;
    int currentColor;
    DrawingCanvas canvas;
    Vector foregroundTargets=new Vector();
    Vector backgroundTargets=new Vector();
    boolean vertical=true, stretch=false;

    ColorPicker(Image sourceImage) {
            this.sourceImage=sourceImage;
            this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            this.addMouseMotionListener(this);
    }

    ColorPicker(Image sourceImage,boolean vertical) {
        this(sourceImage);
        this.vertical=vertical;
    }

    ColorPicker(Image sourceImage,boolean vertical,boolean stretch) {
        this(sourceImage,vertical);
        this.stretch=stretch;
    }

    /**
     * Each paint makes a new buffer matching the current size, so a resize is picked up. update
     * and mouseDragged need this buffer, which exists only after the first paint.
     */
    public void paint(Graphics g) {
        if (bufferGraphics!=null)
            bufferGraphics.dispose();
        bufferImage=this.createImage(this.getSize().width,this.getSize().height);
        bufferGraphics=bufferImage.getGraphics();
        update(g);
    }

    public void update(Graphics g) {

        if (vertical) {
            // The swatch takes the last quarter: with height 100, fillStart is 75, the image is
            // scaled into rows 0 to 74 and the swatch fills rows 75 to 99.
            int fillStart=(int)(this.getSize().height*.75f);
            bufferGraphics.setColor(toColor(currentColor));
            bufferGraphics.fillRect(0,fillStart,this.getSize().width,this.getSize().height-fillStart);
            // With stretch, the image is drawn after the swatch across the whole area, so it
            // covers the swatch wherever it is opaque.
            if (stretch)
                bufferGraphics.drawImage(sourceImage,0,0,this.getSize().width,this.getSize().height,null);
            else
                bufferGraphics.drawImage(sourceImage,0,0,this.getSize().width,fillStart,null);
            g.drawImage(bufferImage,0,0,null);
        }
        else {
            int fillStart=(int)(this.getSize().width*.75f);
            bufferGraphics.setColor(toColor(currentColor));
            bufferGraphics.fillRect(fillStart,0,this.getSize().width-fillStart,this.getSize().height);
            if (stretch)
                bufferGraphics.drawImage(sourceImage,0,0,this.getSize().width,this.getSize().height,null);
            else
                bufferGraphics.drawImage(sourceImage,0,0,fillStart,this.getSize().height,null);
            g.drawImage(bufferImage,0,0,null);
        }
    }

    public void mouseMoved(MouseEvent evt) {

    }

    public void mouseDragged(MouseEvent evt) {

        int c[]=new int[1];
        // Reads the one pixel under the pointer from the buffer, so the swatch itself can be
        // picked too; the value arrives as packed ARGB.
        PixelGrabber grabber=new PixelGrabber(bufferImage,evt.getX(),evt.getY(),1,1,c,0,1);
        try {
            grabber.grabPixels();
        }
        catch (InterruptedException ex) {

        }

        // If grabbing was interrupted, c[0] stays 0, which toColor turns into black.
        currentColor=c[0];

        for (int i=0;i<foregroundTargets.size();i++) {
            ((Component)foregroundTargets.elementAt(i)).setForeground(toColor(currentColor));
            ((Component)foregroundTargets.elementAt(i)).repaint();
        }

        for (int i=0;i<backgroundTargets.size();i++) {
            ((Component)backgroundTargets.elementAt(i)).setBackground(toColor(currentColor));
            ((Component)backgroundTargets.elementAt(i)).repaint();
        }

        repaint();

    }

    public void addForegroundTarget(Component c) {
        foregroundTargets.addElement(c);
    }

    public void addBackgroundTarget(Component c) {
        backgroundTargets.addElement(c);
    }

    /**
     * Unpacks red, green and blue from bits 16 to 23, 8 to 15 and 0 to 7 and drops alpha:
     * 0xFF336699 gives (51, 102, 153).
     */
    public Color toColor(int rgb) {
        return new Color(rgb>>16&0xFF,rgb>>8&0xFF,rgb&0xFF);
    }
}
