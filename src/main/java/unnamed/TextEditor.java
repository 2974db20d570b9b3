/*
 * Row that paints its label over a box holding the current text, cut with an ellipsis to fit, and
 * edits that text in a full-screen TextBox. handleKey builds a new TextBox on each FIRE and makes
 * it current; commandAction reads the text back, returns to the owner screen and only then reports
 * OK to the listener, so the listener sees the new text.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Text field row. FIRE opens a TextBox; its OK takes the text back, returns to the owner and
 * tells the listener, its Back returns with the text unchanged.
 */
public final class TextEditor extends FormItem implements CommandListener {
    public String text = "";
    private ItemActionListener listener;
    private TextBox textBox;
    private Command okCommand = new Command(Localizer.INSTANCE.getTextRaw("t.ok"), Command.OK, 1);
    private Command backCommand = new Command(Localizer.INSTANCE.getTextRaw("t.back"), Command.BACK, 1);
    private int padding = 4;

    public TextEditor(ThemedCanvas owner, String label, ItemActionListener listener) {
        super(owner);
        this.label = label;
        this.listener = listener;
        this.width = getOwnerWidth();
        // Label line over a boxed text line.
        this.height = 4 * padding + ThemedCanvas.smallFont.getHeight() + ThemedCanvas.plainFont.getHeight();
    }

    public final void paint(Graphics g, int x, int y, int w, int h, boolean selected) {
        this.screenY = y;
        g.setFont(ThemedCanvas.smallFont);
        g.setColor(ThemedCanvas.textColor);
        g.drawString(label, x + padding, y + padding, Graphics.TOP | Graphics.LEFT);
        // The box starts one padding below the label line.
        int boxY = y + 2 * padding + ThemedCanvas.smallFont.getHeight();
        g.setColor(selected ? ThemedCanvas.highlightColor : ThemedCanvas.hrColor);
        g.fillRect(x + padding, boxY, width - 2 * padding, ThemedCanvas.plainFont.getHeight() + padding);
        g.setFont(ThemedCanvas.plainFont);
        g.setColor(ThemedCanvas.textColor);
        // Text room leaves two paddings on each side of the row; the text sits half a padding
        // below the box's top edge.
        g.drawString(TextUtils.ellipsize(ThemedCanvas.plainFont, text, width - 4 * padding, "..."),
            x + 2 * padding, boxY + (padding >> 1), Graphics.TOP | Graphics.LEFT);
    }

    public final void handleKey(int key) {
        if (owner.getGameAction(key) == Canvas.FIRE) {
            // The TextBox holds at most 256 characters and TextField.ANY puts no limit on which
            // characters are typed.
            textBox = new TextBox(label, text, 256, TextField.ANY);
            textBox.addCommand(okCommand);
            textBox.addCommand(backCommand);
            textBox.setCommandListener(this);
            CloudSearch.instance.display.setCurrent(textBox);
        } else {
            super.handleKey(key);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            // Only OK copies the text; Back keeps the old value.
            text = textBox.getString();
        }
        // Returning first means a listener that changes screen itself, as SearchScreen's search
        // does, is not undone by this switch.
        owner.switchTo(owner, false);
        if (c == okCommand) {
            // The listener gets Command.OK as the action code.
            listener.onItemAction(this, c.getCommandType());
        }
    }
}
