/*
 * A form item that paints an ad image over a black fill, with a caption and an animated green bar
 * near its bottom edge. Each run() call moves the state forward. It requests a new image from
 * AdCache once the current one has outlived its duration. It bumps a frame counter at most once
 * per interval milliseconds. It steps the bar through four phases and then asks the owner to
 * repaint. paint() only reads the image, offset and barWidth that run() leaves behind. While the
 * running flag is set, a call to run() returns at once.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AdWidget extends FormItem implements Runnable {
    private CachedImage image;

    private int frame;

    /**
     * Minimum gap in milliseconds between two increments of frame.
     */
    private int interval = 100;
    private long lastFrameTime = 0;
    private int padding = 2;
    private long imageTime = 0;
    public String text;

    /**
     * The bar's left edge sits at sideMargin + offset, and travel is the width left once both
     * margins are removed.
     */
    private int sideMargin = 25;
    private int fontHeight;
    private int barWidth = 10;
    private int travel;
    private int offset;
    private Font font;

    private int phase;
    /**
     * Pixels that barWidth or offset change by on each run() call.
     */
    private int step = 5;
    private boolean running = false;

    public AdWidget(ThemedCanvas owner, int height, String text) {
        super(owner);
        this.text = text;
        // The height is the fill height in paint() and the bottom edge for the caption and bar.
        this.height = height;
        this.width = getOwnerWidth();
        this.font = ThemedCanvas.captionFont;
        this.fontHeight = this.font.getHeight();
        // For example, a width of 240 gives a travel of 190, the widest the bar grows.
        travel = width - (sideMargin * 2);
    }

    public final void paint(Graphics g, int x, int y, int w, int h, boolean focused) {
        super.screenY = y;
        g.setColor(0);
        g.fillRect(x, y, width, this.height);

        if (image != null) {
            g.drawImage(this.image.getImage(), x + (getOwnerWidth() >> 1), y + (this.height >> 1), Graphics.HCENTER | Graphics.VCENTER);
        }

        if (text != null && (frame | 8) == 8) {
            g.setColor(ThemedCanvas.textColor);
        } else {
            g.setColor(0);
        }

        g.setFont(font);

        g.setColor(0x24ff00);
        // The drawn width is barWidth - offset, so the right edge stays at sideMargin + barWidth
        // while a growing offset pulls the left edge right.
        g.fillRoundRect(sideMargin + offset, this.height - fontHeight - padding, barWidth - offset, fontHeight, 10, fontHeight);

        g.setColor(0xffffff);
        // The caption sits one font height plus double padding above the bar.
        g.drawString(this.text, width >> 1, this.height - fontHeight - (padding * 2) - font.getHeight(), Graphics.HCENTER | Graphics.TOP);
    }

    public final void run() {
        if (running) {
            return;
        }

        try {
            running = true;

            // The image's duration is added to the time it was fetched: it shows that many
            // milliseconds before the next ad is requested.
            if (image == null || (imageTime + image.duration) < System.currentTimeMillis()) {
                // The requested image height leaves room below it for the caption and twice the
                // padding.
                this.image = AdCache.instance.nextAd(width, this.height - ThemedCanvas.captionFont.getHeight() - (padding * 2));
                this.imageTime = System.currentTimeMillis();
            }

            if ((lastFrameTime + interval) < System.currentTimeMillis()) {
                frame++;
                lastFrameTime = System.currentTimeMillis();
            }

            // The phase checks run before the step. With travel 190, phase 0 grows barWidth from
            // 10 to 190 over 36 calls. Phase 1 then slides offset up to 180 or more, narrowing the
            // bar. Phase 2 slides offset back to 0, and phase 3 shrinks barWidth until the first
            // test restarts phase 0.
            if (offset <= 0 && barWidth <= 10) {
                phase = 0;
            } else if (phase == 0 && barWidth >= travel) {
                // switch over to offset incrementing
                phase = 1;
            } else if (phase == 1 && offset >= (travel - 10)) {
                // switch over to offset decrementing
                phase = 2;
            } else if (phase == 2 && offset <= 0) {
                // switch over to bar decrementing
                phase = 3;
            }

            if (phase == 0) {
                barWidth += step;
            } else if (phase == 1) {
                offset += step;
            } else if (phase == 2) {
                offset -= step;
            } else if (phase == 3) {
                barWidth -= step;
            }

            owner.repaintItem(this, true);
        } catch (Exception e) {
            AppLogger.instance.logError("adWidget.run()", e);
        } finally {
            // Cleared in finally so that a thrown exception does not leave later run() calls
            // returning early.
            running = false;
        }
    }
}
