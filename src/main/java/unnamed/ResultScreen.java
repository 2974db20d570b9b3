/*
 * Plain LCDUI Form that shows a message as one StringItem and acts as its own command listener.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Form that shows a text with one OK command, which calls the listener's onConfirm.
 */
public final class ResultScreen extends Form implements CommandListener {
    private Command okCommand = new Command(Localizer.INSTANCE.getTextRaw("t.ok"), Command.OK, 1);
    private AlertListener listener;

    public ResultScreen(String title, String text, AlertListener listener) {
        super(title);
        this.listener = listener;
        append(new StringItem("", text, StringItem.PLAIN));
        addCommand(okCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Any command is passed on with this form as the sender, so the listener can tell which
        // screen was confirmed.
        listener.onConfirm(this, command);
    }
}
