/*
 * Keeps a list of option strings and an index into it, paints the label on the left and the chosen
 * option in angle brackets on the right, and moves the index with the owner's game actions. After
 * a step it asks the owner to repaint just this row; keys it does not use go on to
 * FormItem.handleKey.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Row with a label and one of several options. LEFT steps back, RIGHT and FIRE step on, wrapping
 * at either end.
 */
public final class ChoiceBox extends FormItem {
    private Vector options = new Vector();
    private int index = 0;
    private int padding = 4;

    public ChoiceBox(ThemedCanvas owner, String label, int width, int bgColor) {
        super(owner);
        this.label = label;
        this.width = width;
        this.color = bgColor;
        // One plain-font line with padding above and below, so a 14 px font gives a 22 px row.
        this.height = 2 * padding + ThemedCanvas.plainFont.getHeight();
    }

    public final void addItem(String option) {
        options.addElement(option);
    }

    /**
     * Picks the matching option; no match or null keeps the current one.
     */
    public final void select(String option) {
        // indexOf finds the first match, so with duplicate options the earliest one is picked.
        if (option != null && options.indexOf(option) != -1) {
            index = options.indexOf(option);
        }
    }

    public final String getSelected() {
        return (String) options.elementAt(index);
    }

    public final void paint(Graphics g, int x, int y, int w, int h, boolean selected) {
        this.screenY = y;
        g.setColor(selected ? ThemedCanvas.headerBg : color);
        g.fillRect(x, y, width - x, this.height);
        g.setFont(ThemedCanvas.plainFont);
        g.setColor(ThemedCanvas.lightColor);
        g.drawString(label, x + padding, y + padding, Graphics.TOP | Graphics.LEFT);
        g.setColor(ThemedCanvas.textColor);
        g.drawString("< " + getSelected() + " >", width - padding, y + padding, Graphics.TOP | Graphics.RIGHT);
    }

    public final void handleKey(int key) {
        int action = owner.getGameAction(key);
        if (action == Canvas.LEFT) {
            // Adding the size before subtracting keeps the value non-negative: with 3 options,
            // index 0 becomes (0 + 3 - 1) % 3 = 2, the last option.
            index = (index + options.size() - 1) % options.size();
        } else if (action == Canvas.RIGHT || action == Canvas.FIRE) {
            // With 3 options, index 2 becomes (2 + 1) % 3 = 0, the first.
            index = (index + 1) % options.size();
        } else {
            super.handleKey(key);
            return;
        }
        owner.repaintItem(this, true);
    }
}
