/*
 * Stand-in for the phone's media device (JSR-135): a player that plays by reading its stream to
 * the end at 8 KB a second, telling its listeners STARTED, then END_OF_MEDIA. Video types carry a
 * VideoControl.
 */
package javax.microedition.media;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

final class DevicePlayer extends BasicPlayer implements Runnable {
    private final InputStream stream;
    private final String type;
    private final VideoControl video;
    private volatile boolean ended;
    private long played;

    DevicePlayer(InputStream stream, String type) {
        this.stream = stream;
        this.type = type;
        this.video = type.startsWith("video/") ? new VideoControl() : null;
    }

    public void start() throws MediaException {
        // Once ended, start does nothing here; in JSR-135 a player that has reached the end of
        // media plays again from the start.
        if (getState() == STARTED || ended) {
            return;
        }
        super.start();
        notify(PlayerListener.STARTED, null);
        new Thread(this).start();
    }

    public void run() {
        byte[] buf = new byte[512];
        try {
            int n;
            while (!ended && (n = stream.read(buf)) != -1) {
                played += n;
                Thread.sleep(n / 8);
            }
        } catch (Exception e) {
            if (!ended) {
                ended = true;
                notify(PlayerListener.ERROR, e.getMessage());
            }
            return;
        }
        if (!ended) {
            ended = true;
            setState(PREFETCHED);
            notify(PlayerListener.END_OF_MEDIA, new Long(played));
        }
    }

    public void stop() throws MediaException {
        if (getState() == STARTED) {
            ended = true;
            super.stop();
            notify(PlayerListener.STOPPED, new Long(played));
        }
    }

    /**
     * deallocate only marks the player ended and leaves its state as it is; in JSR-135 it stops a
     * started player and drops a prefetched one back to REALIZED.
     */
    public void deallocate() {
        ended = true;
    }

    public void close() {
        if (getState() != CLOSED) {
            ended = true;
            setState(CLOSED);
            notify(PlayerListener.CLOSED, null);
        }
    }

    public String getContentType() {
        return type;
    }

    public Control[] getControls() {
        return video == null ? new Control[0] : new Control[] {video};
    }

    public Control getControl(String name) {
        return "VideoControl".equals(name) || "javax.microedition.media.control.VideoControl"
            .equals(name) ? video : null;
    }

    private void notify(String event, Object data) {
        Vector listeners = getListenersVector();
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }
}
