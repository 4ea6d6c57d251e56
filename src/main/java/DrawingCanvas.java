/*
 * Implements a shared blackboard for one partner, named by target. Mouse drags show a rubber-band
 * preview of the current tool over a 300x150 off-screen buffer. On release the shape is sent as a
 * pipe-separated command through connection.sendDraw, in the colour held by the ColorPicker. The
 * buffer changes only in applyRemoteDrawing, which parses such commands, and in clearCanvas, so a
 * preview is not kept after release unless a matching command is applied.
 */
import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.StringTokenizer;

// *******************************************************************************
//DrawingCanvas
class DrawingCanvas extends Canvas implements MouseListener,MouseMotionListener {
			String tool="LINE";
			String fontSize="20";
			String text="";
			ChatConnection connection;
			int startX,startY,endX,endY;
			boolean drawing=false;
			String target;
			Image buffer;
			Graphics bufferGraphics;

            ColorPicker colorPicker;

			public DrawingCanvas(ChatConnection connection,String target,ColorPicker colorPicker) {
				this.connection=connection;
				this.target=target;
                this.colorPicker=colorPicker;
                this.setBackground(connection.chat.privateBackground);
				addMouseListener(this);
				addMouseMotionListener(this);
			}

			/**
			 * Overriding update skips the default background clear. The buffer is drawn first and
			 * the in-progress shape on top, so the preview is redrawn on each drag event without
			 * being stored.
			 */
			public void update(Graphics g) {
				g.drawImage(buffer,0,0,null);
				int w,h,x,y;
				if (drawing==true) {
					// The shape spans the drag from its top left corner, whichever way it went.
					w=Math.abs(endX-startX);
					h=Math.abs(endY-startY);
					x=Math.min(startX,endX);
					y=Math.min(startY,endY);
					g.setColor(colorPicker.toColor(colorPicker.currentColor));
					if (tool.equals("LINE")) {
						g.drawLine(startX,startY,endX,endY);
					}
					else if (tool.equals("RECT")) {
						g.drawRect(x,y,w,h);
					}
					else if (tool.equals("FILLRECT")) {
						g.fillRect(x,y,w,h);
					}
					else if (tool.equals("OVAL")) {
						g.drawOval(x,y,w,h);
					}
					else if (tool.equals("FILLOVAL")) {
						g.fillOval(x,y,w,h);
					}
					else if (tool.equals("TEXT")) {
						// fontSize is parsed on every repaint, and the text is drawn with its
						// baseline at the pointer.
						g.setFont(new Font("Helvetica",Font.PLAIN,
                                                           Integer.valueOf(fontSize).intValue()));
						g.drawString(text,endX,endY);
					}
				}
			}

			public void setText(String text) { this.text=text; }

			public void setFontSize(String fontSize) { this.fontSize=fontSize; }

			public void clearCanvas() {
				if (bufferGraphics!=null) {
					bufferGraphics.setColor(connection.chat.privateBackground);
					bufferGraphics.fillRect(0,0,300,150);
                    repaint();
				}
            }

			/**
			 * Creates and clears the buffer on first paint; applyRemoteDrawing does the same in
			 * case a command arrives before the canvas has been painted.
			 */
			public void paint(Graphics g) {
				if (bufferGraphics==null) {
					buffer=createImage(300,150);
					bufferGraphics=buffer.getGraphics();
					bufferGraphics.setColor(connection.chat.privateBackground);
					bufferGraphics.fillRect(0,0,300,150);
				}
				update(g);
			}

			/**
			 * The command layout is cmd|color|..., where color is the packed ARGB int in decimal,
			 * often negative: -13408615 for 0xFF336699. Shape commands then carry four integers;
			 * TEXT carries text|size|x|y instead.
			 */
			public void applyRemoteDrawing(String drawing) {
				String cmd,drawnText="";
				int x1=0,y1=0,x2=0,y2=0,color=0;

				StringTokenizer st=new StringTokenizer(drawing,"|");
				cmd=st.nextToken();
				color=Integer.valueOf(st.nextToken()).intValue();
				if (cmd.equals("RECT") || cmd.equals("FILLRECT") || cmd.equals("OVAL") ||
                        cmd.equals("FILLOVAL") || cmd.equals("LINE")) {
					// For LINE these are two end points; for the rectangle and oval commands x2
					// and y2 are width and height, matching what mouseReleased sends.
					x1=Integer.valueOf(st.nextToken()).intValue();
					y1=Integer.valueOf(st.nextToken()).intValue();
					x2=Integer.valueOf(st.nextToken()).intValue();
					y2=Integer.valueOf(st.nextToken()).intValue();
				}
				if (bufferGraphics==null) {
					buffer=createImage(300,150);
					bufferGraphics=buffer.getGraphics();
					bufferGraphics.setColor(connection.chat.privateBackground);
					bufferGraphics.fillRect(0,0,300,150);
				}
                bufferGraphics.setColor(colorPicker.toColor(color));
				if (cmd.equals("LINE")) {
					bufferGraphics.drawLine(x1,y1,x2,y2);
				}
				else if (cmd.equals("RECT")) {
					bufferGraphics.drawRect(x1,y1,x2,y2);
				}
				else if (cmd.equals("FILLRECT")) {
					bufferGraphics.fillRect(x1,y1,x2,y2);
				}
				else if (cmd.equals("OVAL")) {
					bufferGraphics.drawOval(x1,y1,x2,y2);
				}
				else if (cmd.equals("FILLOVAL")) {
					bufferGraphics.fillOval(x1,y1,x2,y2);
				}
				else if (cmd.equals("TEXT")) {
					drawnText=st.nextToken();
					bufferGraphics.setFont(new Font("Helvetica",Font.PLAIN,
                                                            Integer.valueOf(st.nextToken()).intValue()));
					bufferGraphics.drawString(drawnText,
												Integer.valueOf(st.nextToken()).intValue(),
												Integer.valueOf(st.nextToken()).intValue());
				}
				repaint();
			}

			public void setTool(String tool) { this.tool=tool; }

			public void mouseClicked(MouseEvent evt) { }

			public void mouseDragged(MouseEvent evt) {
				endX=evt.getX();
				endY=evt.getY();
				repaint();
			}

			public void mouseEntered(MouseEvent evt) { }

			public void mouseExited(MouseEvent evt) { }

			/**
			 * For TEXT the preview follows the pointer with no button pressed, which is why
			 * drawing is set here and not in mousePressed.
			 */
			public void mouseMoved(MouseEvent evt) {
				if (tool.equals("TEXT")) {
					drawing=true;
					endX=evt.getX();
					endY=evt.getY();
					repaint();
				}
			}

			public void mousePressed(MouseEvent evt) {
				if (!tool.equals("TEXT")) {
					drawing=true;
					startX=evt.getX();
					startY=evt.getY();
					repaint();
				}
			}

			/**
			 * Sends the finished shape. A RECT drag from (50,40) to (20,90) sends
			 * RECT|color|20|40|30|50: the top left corner, then width and height.
			 */
			public void mouseReleased(MouseEvent evt) {
				if (tool.equals("LINE")) {
					connection.sendDraw("LINE|"+colorPicker.currentColor+"|"+startX+"|"+startY+"|"+
														evt.getX()+"|"+evt.getY(),target);
				}
				else if (tool.equals("RECT") || tool.equals("FILLRECT") ||
							tool.equals("OVAL") || tool.equals("FILLOVAL")) {
					int w=Math.abs(evt.getX()-startX);
					int h=Math.abs(evt.getY()-startY);
					connection.sendDraw(tool+"|"+colorPicker.currentColor+"|"+Math.min(startX,evt.getX())+"|"+
														Math.min(startY,evt.getY())+"|"+w+"|"+h,target);
				}
				else if (tool.equals("TEXT")) {
					// Empty text is not sent, but drawing is still reset below.
					if (!(text.equals(""))) {
                        connection.sendDraw("TEXT|"+colorPicker.currentColor+"|"+text+"|"+fontSize+"|"+
														evt.getX()+"|"+evt.getY(),target);
					}
				}
				drawing=false;
			}

		}
