/*
 * Builds a non-modal dialog around a DrawingCanvas for one chat partner, with a color picker on
 * the east and a row holding the tool menu, a text field and a size menu below. Menu events become
 * canvas calls, and the window's color and clear methods are forwarded to the canvas. Closing the
 * window tells the chat view to drop it, sends REMOVEDRAW to the partner and hides the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Non-modal window for the shared drawing canvas of one partner. Tool, text and size
 * choices are passed on to the canvas.
 */
class BlackboardWindow extends Dialog implements WindowListener, ItemListener
{
	DrawingCanvas canvas;
	ChatConnection client;
	String partner;
	TextField textField;
	Choice sizeChoice, toolChoice;

	BlackboardWindow(ChatConnection c, String partner)
	{
		// A new hidden Frame acts as owner, and the false flag makes the dialog non-modal.
		super(new Frame(),ChatPanel.appName+" blackboard window - "+partner,false);
		client = c;
		this.partner = partner;

		// The same picker object is placed in the east panel and handed to the canvas.
		ColorPicker picker = new ColorPicker(ChatPanel.colorsImage);
		canvas = new DrawingCanvas(c,partner,picker);

		Font defaultFont = new Font("Helvetica",Font.PLAIN,10);

		toolChoice = new Choice();

		toolChoice.add("Line");
		toolChoice.add("Rect");
		toolChoice.add("FillRect");
		toolChoice.add("Oval");
		toolChoice.add("FillOval");
		toolChoice.add("Text");
		toolChoice.add("Clear");
		toolChoice.addItemListener(this);

		toolChoice.setFont(defaultFont);

		Panel toolsPanel = new Panel();
		FixedSizePanel colorPanel = new FixedSizePanel (picker,20,100);

		FlowLayout bottomLayout = new FlowLayout(FlowLayout.LEFT);

		Panel bottomPanel = new Panel();
		bottomPanel.setLayout(bottomLayout);

		textField = new TextField(10);
		textField.setFont(defaultFont);
		textField.setBackground(c.chat.privateBackground);

		sizeChoice = new Choice();

		// Sizes run 2, 4, ... 58, which is 29 entries, so index 9 selects 20.
		for (int s=2; s<60; s+=2)
			sizeChoice.add(String.valueOf(s));

		sizeChoice.select(9);
		sizeChoice.addItemListener(this);

		Label labelText = new Label("Text:",Label.RIGHT);
		labelText.setFont(defaultFont);
		labelText.setForeground(c.chat.privateForeground);
		Label labelSize = new Label("Size:",Label.RIGHT);
		labelSize.setFont(defaultFont);
		labelSize.setForeground(c.chat.privateForeground);

		sizeChoice.setFont(defaultFont);

		Panel bg = new Panel();
		bg.setLayout(new FlowLayout(FlowLayout.LEFT));
		bg.add(toolChoice);
		bg.add(labelText);
		bg.add(textField);
		bg.add(sizeChoice);
		bg.setBackground(c.chat.privateBackground);

		addWindowListener(this);
		setSize(300,190);
		// With a null layout each child needs an explicit size and location, as set on the two
		// panels below.
		setLayout(null);
		setResizable(false);

		Panel panel = new Panel();

		panel.setLayout(new BorderLayout());
		panel.add("East",colorPanel);
		panel.add("Center",canvas);
		panel.add("South",bg);
		panel.setSize(300,130);
		add(panel);
		panel.setLocation(0,20);

		panel = new Panel();
		panel.setBackground(c.chat.privateBackground);
		panel.setSize(300,200);
		add(panel);
		panel.setLocation(0,20);

		// This goes to the override below, so it colors the canvas rather than the dialog itself.
		setBackground(c.chat.privateBackground);

		setVisible(true);
	}

	BlackboardWindow(ChatConnection c, String partner, String drawing)
	{
		this(c,partner);
		// The drawing that opened the window takes the same path as remote drawing.
		applyRemoteDrawing(drawing);
	}

	public void setForeground(Color c)
	{
		canvas.setForeground(c);
	}

	public void setBackground(Color c)
	{
		canvas.setBackground(c);
	}

	public void clearCanvas()
	{
		canvas.clearCanvas();
	}

	public void applyRemoteDrawing(String drawing)
	{
		canvas.applyRemoteDrawing(drawing);
	}

	public void windowOpened(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowClosing(WindowEvent e)
	{
		client.chat.display.closeBlackboardWindow(partner);
		client.sendCommand(partner,client.userName, "REMOVEDRAW","NU");
		setVisible(false);
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource() == toolChoice)
		{
				// Labels are compared in upper case, so the canvas receives tool names such as
				// LINE or FILLRECT; Clear never reaches setTool, so the canvas keeps its previous
				// tool.
				if (toolChoice.getSelectedItem().toUpperCase().equals("CLEAR"))
				{	clearCanvas();
				}
				else
				{
						canvas.setTool(toolChoice.getSelectedItem().toUpperCase());

						if (toolChoice.getSelectedItem().toUpperCase().equals("TEXT"))
						{
							// The field is read only when this event fires for Text, so text typed
							// afterwards is not passed on until it fires again.
							String text = textField.getText();

							// The text is cut to 100 characters and each '|' becomes 'I', e.g. a
							// 150-character entry reaches the canvas as its first 100.
							if (text.length()>100) text = text.substring(0,100);

							canvas.setText(text.replace('|','I'));
						}
				}
		}
		else if (e.getSource() == sizeChoice)
		{
			canvas.setFontSize(sizeChoice.getSelectedItem());
		}
	}
}
