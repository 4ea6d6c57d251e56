/*
 * Carries colon-delimited text messages over a socket: send writes sender, target, command and
 * data joined by colons and ended by a carriage return, and receive reads one such line and splits
 * it back into the same fields. The fields are shared state, so each setMessage or receive
 * overwrites whatever the previous call left in them.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class MessageConnection
{
	String sender;
	private Socket socket;
	String target;
	String command;
	String data;
	boolean blocking=true;

	static final String ackTag="USRACKN";
	
	static final String broadcastTag="BROADCAST";

	MessageConnection(Socket socket) 
	{
		this.sender="";	
		this.command="";
		this.data="";
		this.target="";
		this.socket=socket;
	}

	MessageConnection(Socket socket,String sender) throws Exception
	{
		this.sender=sender;
		this.target="";
		this.command="";
		this.data="";
		this.socket=socket;
	}

	/**
	 * A line needs at least three colons to be split into four fields; otherwise command and data
	 * are replaced by an error report naming the peer's address, e.g. "a:b:CMD" has only two
	 * colons and is rejected.
	 */
	private void validateTag(String tag)
	{
		int first=tag.indexOf(':');
		int second=(first==-1)?-1:tag.indexOf(':',first+1);
		int third=(second==-1)?-1:tag.indexOf(':',second+1);
		if (third==-1)
		{
			command="ERROR";
			data="Message sent by "+socket.getInetAddress()+" do not have a TAG.\n";		
		}
	}

	public void setMessage(String target, String command, String data)
	{
		this.command=command;
		this.target=target;
		this.data=data;
	}
	
	public void setSender(String sender)
	{
		this.sender=sender;		
	}
	
	public void disableBlocking()
	{
		blocking=false;
	}

	public boolean isAck()
	{
		if (command.compareTo(ackTag)==0) return true;
		return false;
	}

	public void send()
	{
		try {
			OutputStream ostream=socket.getOutputStream();			
			String head="";
			// An empty sender omits the sender field and its colon, so the written line begins
			// with the target.
			if (sender.length()>0) head=sender+":";
			String message=head+target+":"+command+":"+data+'\r';
			ostream.write(message.getBytes());			
		}	
		catch(Exception ex)
		{
		}
	}

	public void sendMessage(String target,String command,String data) throws Exception
	{
		setMessage(target,command,data);		
		send();
	}

	public void receive() throws Exception
	{
		InputStream istream;

		istream=socket.getInputStream();			
		String buffer="";
		int flag=0;
		data="";
		command="";
		if (blocking)
		{
			// Bytes are read one at a time up to a carriage return, and each byte is cast directly
			// to a char.
			while((flag=istream.read())!=-1)
			{
				if (flag==0x0D) break;
				buffer=buffer+((char) flag);
			}
		}
		// End of stream before a carriage return reports the peer as gone with command ESCCODE;
		// with blocking off nothing is read, flag stays 0, and the empty line is validated
		// instead.
		if (flag==-1) {
			command="ESCCODE";
			data="A user exit.";
			return;
		}
		validateTag(buffer);
		// incoming line has the form sender:target:command:data
		if (command!="ERROR")
		{
			// Only the first three colons split fields, so data keeps any further colons, e.g.
			// "u:all:SAY:a:b" gives data "a:b".
			sender=buffer.substring(0,buffer.indexOf(':'));
			buffer=buffer.substring(buffer.indexOf(':')+1);
			target=buffer.substring(0,buffer.indexOf(':'));
			buffer=buffer.substring(buffer.indexOf(':')+1);
			command=buffer.substring(0,buffer.indexOf(':'));
			data=buffer.substring(buffer.indexOf(':')+1);
		}
	}
}
