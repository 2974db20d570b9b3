/*
 * Keeps text as lines pre-wrapped in the small font and paints them in a bordered box, dropping
 * any line that would pass the bottom edge. setText needs width already set, since the wrap width
 * comes from it. Only FIRE and the right soft key are handled, and both close the dialog through
 * the owner's toggleDialog.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Pop-up message box that paintFooter centres on the screen. FIRE or the right soft key closes
 * it; a persistent dialog can be shown again with the right soft key.
 */
public final class Dialog extends FormItem {
    public boolean persistent = false;
    private Vector lines = new Vector();
    private int padding = 4;

    public Dialog(ThemedCanvas owner, int width, int height, int bgColor) {
        super(owner);
        this.width = width;
        this.height = height;
        this.color = bgColor;
    }

    /**
     * Breaks the text at newlines and between words so that each line fits the dialog's width.
     */
    public final void setText(String msg) {
        lines.removeAllElements();
        // Room for text excludes the padding on both sides, so a width of 120 leaves 112 px.
        int max = width - 2 * padding;
        int start = 0;
        // The <= lets a trailing newline add a last empty line: for "a\n" the first pass adds "a",
        // start becomes 2, the length, and the next pass adds "" and stops.
        while (start <= msg.length()) {
            int nl = msg.indexOf('\n', start);
            String para = msg.substring(start, nl == -1 ? msg.length() : nl);
            while (ThemedCanvas.smallFont.stringWidth(para) > max) {
                int cut = para.length() - 1;
                // Shortens the line from the end until the prefix fits, but never below one
                // character, so every pass makes progress.
                while (cut > 1 && ThemedCanvas.smallFont.stringWidth(para.substring(0, cut)) > max) {
                    cut--;
                }
                int space = para.lastIndexOf(' ', cut);
                // A space at index 0 is not used as the break, as that would give an empty line.
                if (space > 0) {
                    cut = space;
                }
                lines.addElement(para.substring(0, cut));
                // trim drops the space left at the start of the rest after a word break.
                para = para.substring(cut).trim();
            }
            lines.addElement(para);
            if (nl == -1) {
                break;
            }
            start = nl + 1;
        }
    }

    public final void paint(Graphics g, int x, int y, int x2, int y2, boolean selected) {
        this.screenY = y;
        g.setColor(color);
        g.fillRect(x, y, x2 - x, y2 - y);
        g.setColor(ThemedCanvas.headerBgColor);
        g.drawRect(x, y, x2 - x - 1, y2 - y - 1);
        g.setFont(ThemedCanvas.smallFont);
        g.setColor(ThemedCanvas.textColor);
        int lineY = y + padding;
        // A line is drawn only if all of its height fits above y2.
        for (int i = 0; i < lines.size() && lineY + ThemedCanvas.smallFont.getHeight() <= y2; i++) {
            g.drawString((String) lines.elementAt(i), x + padding, lineY, Graphics.TOP | Graphics.LEFT);
            lineY += ThemedCanvas.smallFont.getHeight();
        }
    }

    public final void handleKey(int key) {
        if (key == ThemedCanvas.softRightKey || owner.getGameAction(key) == Canvas.FIRE) {
            owner.toggleDialog();
        }
    }
}
