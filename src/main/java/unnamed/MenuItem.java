package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Command of the soft-key menu. paintFooter stacks the commands upward from the footer; FIRE
 * reports the command to the owner through FormItem.handleKey.
 */
public final class MenuItem extends FormItem {
    private int padding = 4;

    public MenuItem(ThemedCanvas owner, String label) {
        super(owner);
        this.label = label;
        this.height = 2 * padding + ThemedCanvas.smallFont.getHeight();
        this.width = getOwnerWidth();
    }

    public final void paint(Graphics g, int x, int y, int w, int h, boolean selected) {
        this.screenY = y;
        g.setColor(selected ? ThemedCanvas.highlightColor : ThemedCanvas.footerBgColor);
        g.fillRect(x, y, w - x, this.height);
        g.setColor(ThemedCanvas.hrColor);
        g.drawLine(x, y, w, y);
        g.setFont(ThemedCanvas.smallFont);
        g.setColor(selected ? ThemedCanvas.textColor : ThemedCanvas.headerTextColor);
        g.drawString(label, x + padding, y + padding, Graphics.TOP | Graphics.LEFT);
    }
}
