/*
 * Cuts an image into a rows-by-columns grid of equally sized tiles: each tile's pixels are copied
 * out with a PixelGrabber and rebuilt as a new Image from a MemoryImageSource.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

class ImageTiles
{
  int[] pixels;
  Image[][] tiles;
  int offsetX;
  int offsetY;


  public ImageTiles(Image image,int rows,int columns,int tileWidth,int tileHeight)
  {
     tiles=new Image[rows][columns];
     for(int j=0;j<rows;j++)
     {
     for(int i=0;i<columns;i++)
     {

     int[] pixels=new int[tileWidth*tileHeight];
     PixelGrabber grabber=new PixelGrabber(image,offsetX,offsetY,tileWidth,tileHeight,pixels,0,tileWidth);


     try { grabber.grabPixels(); }
     catch (InterruptedException ex)
     {
      System.out.println("Error occurred");
     }
     tiles[j][i]=Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(tileWidth,tileHeight,pixels,0,tileWidth));

     // offsetX advances one tile width per column and is reset to 0 after each row, while offsetY
     // advances one tile height, so with 20x20 tiles, tile [1][2] starts at (40,20).
     offsetX+=tileWidth;
     }
     offsetY+=tileHeight;
     offsetX=0;
     }

  }
  public Image[][] getTiles()
  {
   return tiles;
  }
 protected void finalize()
 {
   tiles=null;
  pixels=null;

  }

}
