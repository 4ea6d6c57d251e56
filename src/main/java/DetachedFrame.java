import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Frame that holds the chat view when DETACHED=YES, titled with the app name and sized
 * chatWidth x chatHeight. Closing it ends the session as the applet's reset does.
 */
class DetachedFrame extends Frame {

    DetachedFrame(final ChatPanel chat) {
        super(ChatPanel.appName);
        setSize(chat.chatWidth, chat.chatHeight);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                chat.disconnect();
            }
        });
    }
}
