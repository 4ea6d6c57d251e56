/*
 * Shows a scrollable column of buttons, one per .au clip named in applet parameters AUDIOCLIP0,
 * AUDIOCLIP1 and so on. Clicking one sends a FONZIE command to the partner with that clip's name.
 */
import java.awt.Button;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JukeBoxPane extends ScrollPane implements  ActionListener {
ChatConnection connection;
String partner;
int clipCount;

	JukeBoxPane( ChatConnection connection, String partner) {
		this.connection=connection;
		this.partner=partner;
		String audioClip="";
		Panel thumbPanel=new Panel();
		Label themesLabel=new Label("JukeBox",Label.CENTER);
		themesLabel.setForeground(connection.chat.privateForeground);
		themesLabel.setFont(new Font("Dialog",Font.PLAIN,14));
		thumbPanel.add(themesLabel);
       // Scanning stops at the first parameter that is missing or lacks ".au" in any case.
       // clipCount both counts clips and indexes the next parameter. "Hello.AU" becomes a button
       // labelled "Hello".
       while (audioClip!=null) {
       		audioClip=connection.chat.applet.getParameter("AUDIOCLIP"+clipCount);
			if (audioClip!=null && audioClip.toUpperCase().lastIndexOf(".AU")!=-1 ) {
				audioClip=audioClip.substring(0,audioClip.toUpperCase().lastIndexOf(".AU"));
				clipCount++;
				Button but=new Button(audioClip);
				but.setBackground(connection.chat.privateBackground);
				but.setForeground(connection.chat.privateForeground);
				but.addActionListener(this);
				thumbPanel.add(but);
			}
			else {
				audioClip=null; // not an .au clip: stop scanning
			}
		}
		// One column with 50 spare rows beyond the clips; the title label takes the first cell.
		thumbPanel.setLayout(new GridLayout(clipCount+50,1,1,1));
		add(thumbPanel);
	}

    public void actionPerformed(ActionEvent evt) {
		// A lower-case ".au" is appended to the label, so "Hello" is sent as "Hello.au".
		connection.sendCommand(partner,connection.userName,
						 "FONZIE",((Button)evt.getSource()).getLabel()+".au");
	}

	public int getClipCount() { return clipCount; }
}
