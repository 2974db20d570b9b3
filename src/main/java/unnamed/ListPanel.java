package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Scrolling list of rows inside a fixed height. UP and DOWN select the previous or next enabled
 * row and scroll on past the last one; other keys go to the selected row.
 */
public final class ListPanel extends FormItem {
    public Vector rows = new Vector(); // <FormItem>
    /**
     * Index of the selected row, -1 when none; top is the index of the first row painted.
     */
    public int selected = -1;
    public int top = 0;

    public ListPanel(ThemedCanvas owner, int height, int bgColor) {
        super(owner);
        this.height = height;
        this.color = bgColor;
        this.width = getOwnerWidth();
    }

    public final void addItem(FormItem item) {
        rows.addElement(item);
        if (selected == -1 && item.isEnabled()) {
            selected = rows.size() - 1;
        }
    }

    public final void removeAll() {
        rows.removeAllElements();
        selected = -1;
        top = 0;
    }

    public final FormItem getSelected() {
        return selected == -1 ? null : (FormItem) rows.elementAt(selected);
    }

    public final void paint(Graphics g, int x, int y, int w, int h, boolean focus) {
        this.screenY = y;
        g.setColor(color);
        g.fillRect(x, y, width, this.height);
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, Math.min(this.height, h - y));
        int rowY = y;
        for (int i = top; i < rows.size() && rowY < y + this.height; i++) {
            FormItem row = (FormItem) rows.elementAt(i);
            row.paint(g, x, rowY, w, y + this.height, focus && i == selected);
            rowY += row.height;
        }
        g.setClip(cx, cy, cw, ch);
    }

    public final void handleKey(int key) {
        int action = owner.getGameAction(key);
        if (action == Canvas.UP || action == Canvas.DOWN) {
            if (!move(action == Canvas.DOWN)) {
                super.handleKey(key);
                return;
            }
            owner.repaintItem(this, false);
        } else if (getSelected() != null) {
            getSelected().handleKey(key);
        } else {
            super.handleKey(key);
        }
    }

    /**
     * Selects the next enabled row in the direction, or scrolls one row when there is none left
     * to select. False at either end, where the owner moves focus on.
     */
    public final boolean move(boolean down) {
        for (int i = selected + (down ? 1 : -1); i >= 0 && i < rows.size(); i += down ? 1 : -1) {
            if (((FormItem) rows.elementAt(i)).isEnabled()) {
                selected = i;
                if (top > selected) {
                    top = selected;
                }
                while (top < selected && heightOf(top, selected) > this.height) {
                    top++;
                }
                return true;
            }
        }
        if (down && heightOf(top, rows.size() - 1) > this.height) {
            top++;
            return true;
        }
        if (!down && top > 0) {
            top--;
            return true;
        }
        return false;
    }

    private int heightOf(int from, int to) {
        int sum = 0;
        for (int i = from; i <= to; i++) {
            sum += ((FormItem) rows.elementAt(i)).height;
        }
        return sum;
    }
}
