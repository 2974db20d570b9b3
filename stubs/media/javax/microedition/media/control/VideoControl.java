/*
 * Stand-in for the phone's media device (JSR-135): MicroEmulator has no VideoControl. It keeps
 * what the app sets; there is no video surface to draw on.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public class VideoControl implements Control {
    public static final int USE_DIRECT_VIDEO = 1;

    public Object display;
    public boolean fullScreen;
    public boolean visible;
    public int x, y, width, height;

    public Object initDisplayMode(int mode, Object arg) {
        display = arg;
        return null;
    }

    public void setDisplayFullScreen(boolean full) throws MediaException {
        fullScreen = full;
    }

    public void setDisplayLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setDisplaySize(int width, int height) throws MediaException {
        this.width = width;
        this.height = height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
