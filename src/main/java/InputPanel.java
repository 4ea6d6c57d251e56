/*
 * Builds the chat input area: a ScrollingTicker message display, a text field with a Send button,
 * font, size and style choices, a text color picker and, optionally, an icon strip and a
 * background picker. Typed text leaves through sendMessage, which packs the current font, size,
 * style, color and selected icon into a comma-separated code string and broadcasts it over the
 * chat's connection. Incoming text comes in through the append methods; appendFormatted unpacks
 * the same five-field code string and renders the text with that font, color and icon. Colors and
 * the YES/NO visibility flags are read from the ChatPanel passed in.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

class InputPanel extends Panel implements ActionListener,KeyListener
{
	public ScrollingTicker chatDisplay;
	private TextField inputField;
	private Button sendButton;
	private ChatPanel chat;

	SmileyChooser smileyChooser;
	ColorPicker previewPicker;
	ColorPicker colorPicker;
	Choice fontChoice;
	Choice sizeChoice;
	Choice styleChoice;

	ChatView owner;

	InputPanel(ChatView owner,String label,ChatPanel chat)
	{
		this.owner=owner;

		setLayout(new BorderLayout());
		this.chat=chat;
		
		chatDisplay=new ScrollingTicker(chat.background);
		chatDisplay.addColoredText(this.chat.welcomeMessage,this.chat.systemMessageColor);
		
		chatDisplay.setBackground(this.chat.chatBackground);
		chatDisplay.setForeground(this.chat.chatForeground);

		// This picker only recolors the display's background, and it is placed above the display
		// only when userBackgroundChange is exactly YES.
		previewPicker=new ColorPicker(ChatPanel.colorsHighlightImage,false,true);			
		previewPicker.addBackgroundTarget(chatDisplay);

		inputField=new TextField(45);			
		inputField.addKeyListener(this);
		inputField.setBackground(this.chat.controlBackground);
		inputField.setForeground(this.chat.controlForeground);
		inputField.setFont(new Font("Dialog",Font.PLAIN,11));

		Panel stylePanel=new Panel();
		stylePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		fontChoice=new Choice();
		String[] fontList=Toolkit.getDefaultToolkit().getFontList();
		for(int i=0;i<fontList.length;i++) fontChoice.add(fontList[i]);
		fontChoice.setBackground(this.chat.controlBackground);
		fontChoice.setForeground(this.chat.controlForeground);
		fontChoice.setFont(new Font("Helvetica",Font.PLAIN,11));

		sizeChoice=new Choice();
		// Sizes run from 8 through 16, so index 4 makes 12 the default size.
		for(int i=8;i<17;i++) sizeChoice.add(String.valueOf(i));
		sizeChoice.select(4);
		sizeChoice.setBackground(this.chat.controlBackground);		
		sizeChoice.setForeground(this.chat.controlForeground);
		sizeChoice.setFont(new Font("Helvetica",Font.PLAIN,11));

		styleChoice=new Choice();
		styleChoice.add("Plain");
		styleChoice.add("Bold");
		styleChoice.add("Italic");
		styleChoice.add("Bold + Italic");
		styleChoice.setBackground(this.chat.controlBackground);		
		styleChoice.setForeground(this.chat.controlForeground);
		styleChoice.setFont(new Font("Helvetica",Font.PLAIN,11));

		colorPicker=new ColorPicker(ChatPanel.colorsHighlightImage,false);
		// The text color picker starts at the chat's foreground color, and its choice recolors
		// only the input field's text; sendMessage sends currentColor as the color code.
		colorPicker.currentColor=this.chat.chatForeground.getRGB();
		FixedSizePanel pickerPanel=new FixedSizePanel(colorPicker,130,20);			
		colorPicker.addForegroundTarget(inputField);

		stylePanel.add(fontChoice);
		stylePanel.add(sizeChoice);					
		stylePanel.add(styleChoice);
		stylePanel.add(pickerPanel);
		stylePanel.setBackground(this.chat.controlBackground);

		Container mainPanel=new Panel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add("Center",chatDisplay);

		// Icons are 20x20 tiles cut from the shared icon image and shown in a 200x41 scroll area,
		// which is added below the style row only when usesIcons is exactly YES.
		smileyChooser=new SmileyChooser(owner,ChatPanel.iconsImage,20,20);			
		ScrollArea scroller=new ScrollArea(smileyChooser,200,41);

		smileyChooser.setBackground(this.chat.controlBackground);			
		scroller.setBackground(this.chat.controlBackground);

		scroller.add(smileyChooser);

		Panel inputPanel=new Panel();
		inputPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		sendButton=new Button("Send");
		sendButton.setFont(new Font("Helvetica",Font.PLAIN,11));
		sendButton.setBackground(this.chat.controlBackground);
		sendButton.setForeground(this.chat.controlForeground);
		sendButton.addActionListener(this);

		inputPanel.setBackground(this.chat.controlBackground);
		inputPanel.add(inputField);
		inputPanel.add(sendButton);
		// The owner's options component sits beside Send; SmileyChooser reads its sendIconItem
		// state to decide whether a chosen icon stays selected after a message is sent.
		inputPanel.add(owner.options);

		Container bottom=new Panel();
		bottom.setLayout(new BorderLayout());
		bottom.add("North",inputPanel);
		bottom.add("Center",stylePanel);
		if (this.chat.usesIcons.equals("YES")) bottom.add("South",scroller);		
		mainPanel.add("South",bottom);
		
		if (this.chat.userBackgroundChange.equals("YES"))
			mainPanel.add("North",previewPicker);

		add("Center",mainPanel);

		inputField.requestFocus();
	}
	
	void clear()
	{
		chatDisplay.start();
	}

	void append(String newMessage)
	{
		chatDisplay.addText(newMessage);
	}

	void appendColored(String newMessage,Color msgColor)
	{
		chatDisplay.addColoredText(newMessage,msgColor);
	}

	/**
	 * Expects codes in the order font,size,style,color,icon that sendMessage produces; for example
	 * "Dialog,12,1,c,-1" gives 12-point bold Dialog in color c with no icon, since getTile returns
	 * null for -1. A missing field throws NoSuchElementException and a non-numeric one
	 * NumberFormatException, and neither is caught here.
	 */
	void appendFormatted(String theMessage,String formattingCodes)
	{
		StringTokenizer tokenizer=new StringTokenizer(formattingCodes,",");
		String fontName=tokenizer.nextToken();
		int fontSize=Integer.valueOf(tokenizer.nextToken()).intValue();
		int fontStyle=Integer.valueOf(tokenizer.nextToken()).intValue();

		int colorIndex=Integer.valueOf(tokenizer.nextToken()).intValue();
		Color fontColor=colorPicker.toColor(colorIndex);
		
		int iconIndex=Integer.valueOf(tokenizer.nextToken()).intValue();		
		Image icon=smileyChooser.getTile(iconIndex);	
		

		// If the Font constructor throws, font stays null and addFullText receives null for it.
		Font font=null;
		try{ font=new Font(fontName,fontStyle,fontSize);}
		catch(Exception ex) {}

		chatDisplay.addFullText(theMessage,icon,font,fontColor);
	}

	void sendMessage(String theMessage)
	{
		String fontName=fontChoice.getSelectedItem();
		String fontSize=sizeChoice.getSelectedItem();
		// The style index defaults to 2 for Italic; Plain maps to 0, Bold to 1, and Bold + Italic
		// increments the default to 3, matching Font's PLAIN, BOLD, ITALIC and BOLD|ITALIC values
		// that appendFormatted passes straight to the Font constructor.
		int styleIndex=2;
		if  (styleChoice.getSelectedItem().equals("Plain"))
			styleIndex=0;
		else if (styleChoice.getSelectedItem().equals("Bold"))
			styleIndex=1;
		else if (styleChoice.getSelectedItem().equals("Bold + Italic"))
			styleIndex++;

		String fontStyle=String.valueOf(styleIndex);
		String fontColor=String.valueOf(colorPicker.currentColor);
		// consumeSelection may reset the icon selection to -1 as it is read, so it is called
		// exactly once per message.
		String iconIndex=String.valueOf(smileyChooser.consumeSelection());
	
		// The five comma-joined codes are in the same order that appendFormatted parses them.
		chat.connection.sendCommand(fontName+","+fontSize+","+fontStyle+","+fontColor+","+iconIndex,MessageConnection.broadcastTag,"BROADCAST",theMessage);


		inputField.setText("");
		inputField.requestFocus();
	}

	public void keyTyped(KeyEvent evnt)
	{
	}

	public void keyReleased(KeyEvent evnt)
	{
	}

	public void keyPressed(KeyEvent evnt)
	{
		// Enter sends only non-blank text, and only its first 256 characters.
		if ((evnt.getKeyChar()=='\n') &&!inputField.getText().trim().equals(""))
		{
			String message=inputField.getText();
			if (message.length()>256) message=message.substring(0,256);
			sendMessage(message);
		}
	}

	public void actionPerformed(ActionEvent evnt)
	{
		// Blank or whitespace-only input is ignored here; the text is sent at its full length.
		if ((evnt.getSource() == sendButton) && !inputField.getText().trim().equals("")) 
		{
			sendMessage(inputField.getText());
		}
	}
}
