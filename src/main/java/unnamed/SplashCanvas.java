/*
 * A full-screen startup screen that draws a logo, a green progress bar and the percentage as text.
 * The first showNotify() submits a StartupTask to the shared WorkerPool, giving it this canvas.
 * Progress is reported back through setProgress(), which stores the value and repaints. The
 * started flag keeps the task from being submitted again when the canvas is shown a second time.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private boolean started = false;
    private Image logo;
    private int logo_x, logo_y;
    private int fontHeight;
    private int barWidth;
    private double progress = 0;
    private int margin = 15;
    private int arc = 10;

    public SplashCanvas() {
        setFullScreenMode(true);

        try {
            logo = Image.createImage("/splash.png");
        } catch (IOException e) {
            // fall back to a blank image if the resource is missing
            logo = Image.createImage(1, 1);
        }

        // Centres the logo vertically. logo_x is the screen centre because paint() draws with
        // HCENTER.
        logo_y = (getHeight() >> 1) - (logo.getHeight() >> 1);
        logo_x = getWidth() >> 1;
        fontHeight = font.getHeight();

        // The full bar width, reached at 100 percent.
        barWidth = (getWidth() - (margin * 2));
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(logo, logo_x, logo_y, Graphics.HCENTER | Graphics.TOP);

        g.setColor(0x24ff00);
        // progress is a percentage. On a 240-pixel screen barWidth is 210, so a progress of 50
        // fills 105 pixels.
        g.fillRoundRect(margin, getHeight() - fontHeight - arc, (int) (barWidth * (progress / 100.0)), fontHeight, arc, fontHeight);

        g.setFont(font);
        g.setColor(0xffffff);
        // The percentage text is centred on the screen at the same y as the bar.
        g.drawString((progress + "%"), logo_x, getHeight() - fontHeight - arc, Graphics.HCENTER | Graphics.TOP);
    }

    public final void setProgress(double progress) {
        this.progress = progress;
        repaint();
    }

    public final void showNotify() {
        if (!started) {
            started = true;
            WorkerPool.instance.submit(new StartupTask(this));
        }
    }
}
