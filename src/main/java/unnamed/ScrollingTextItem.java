/*
 * Single-line caption item that can show a shortened view of long text and shift it sideways with
 * the left and right keys when scrollable is set. setText and scroll rebuild visibleText by
 * ellipsizing text from scrollOffset to fit maxTextWidth. paint draws it and records the paint
 * time, and run repaints only after scrollDelay has passed since that time.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScrollingTextItem extends FormItem implements Runnable {

    public String text;
    public String visibleText;
    public boolean scrollable;
    public int scrollOffset = 0;
    public int maxTextWidth;
    public int padding = 2;

    private long lastPaintTime;
    private int scrollDelay = 2000; // milliseconds

    public ScrollingTextItem(ThemedCanvas owner_, String text_) {
        super(owner_);
        // One caption line plus padding above and below.
        height = padding * 2 + ThemedCanvas.captionFont.getHeight();
        width = getOwnerWidth();
        foreground = ThemedCanvas.textColor;
        color = ThemedCanvas.backgroundColor;
        // Three pixels beyond the padding are kept free; on a 240-pixel owner this gives 240 - 4 -
        // 3 = 233.
        maxTextWidth = width - (2 * padding) - 3;
        setText(text_);
    }

    public final void setText(String text_) {
        text = text_;
        visibleText = TextUtils.ellipsize(ThemedCanvas.captionFont, text_, maxTextWidth, "...");
    }

    public final void scroll(int direction) {
        if (direction == -1 && scrollOffset > 0) {
            scrollOffset--;
        }
        // Moves right only while the shown text ends with the "..." suffix passed to ellipsize.
        if (direction == 1 && visibleText.endsWith("...")) {
            scrollOffset++;
        }
        visibleText = TextUtils.ellipsize(ThemedCanvas.captionFont, text.substring(scrollOffset), maxTextWidth, "...");
        owner.repaintItem(this, false);
    }

    @Override
    public final void handleKey(int keyCode) {
        final int action = owner.getGameAction(keyCode);
        // Left at offset 0 falls through to the base handler, so it reaches the owner instead of
        // being consumed here.
        if (scrollable && (action != Canvas.LEFT || scrollOffset != 0)) {
            switch (action) {
                case Canvas.RIGHT: {
                    scroll(1);
                    break;
                }
                case Canvas.LEFT: {
                    scroll(-1);
                    break;
                }
                default: {
                    super.handleKey(keyCode);
                    break;
                }
            }
        }
        else {
            super.handleKey(keyCode);
        }
    }

    @Override
    public void paint(final Graphics g, final int x, final int y, final int w, final int h, final boolean focused) {
        this.screenY = y;
        g.setFont(ThemedCanvas.captionFont);
        g.setColor(ThemedCanvas.lightColor);
        g.drawString(this.scrollable ? this.visibleText : this.text, x + this.padding, y + this.padding, Graphics.TOP | Graphics.LEFT);
        if (focused) {
            g.setStrokeStyle(Graphics.DOTTED);
            g.setColor(ThemedCanvas.highlightColor);
            // The underline spans the width of the full text, not only the visible part.
            g.drawLine(x + this.padding, y + this.padding + ThemedCanvas.captionFont.getHeight(), x + this.padding + ThemedCanvas.captionFont.stringWidth(this.text), y + this.padding + ThemedCanvas.captionFont.getHeight());
            g.setStrokeStyle(Graphics.SOLID);
        }
        this.lastPaintTime = System.currentTimeMillis();
    }

    public final void onFocus() {
        // A focus change in either direction rewinds to the start of the text.
        this.scrollOffset = 0;
        this.setText(this.text);
    }

    public final void onBlur() {
        this.onFocus();
    }

    /**
     * Always reports disabled, whatever the enabled field holds.
     */
    public final boolean isEnabled() {
        return false;
    }

    public final void run() {
        // With the 2000 ms delay and a last paint at 10000 ms, a call at 11500 does nothing and
        // one at 12500 repaints.
        if (this.lastPaintTime + this.scrollDelay < System.currentTimeMillis()) {
            this.owner.repaintItem(this, false);
        }
    }
}
