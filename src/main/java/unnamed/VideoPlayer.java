/*
 * A single shared instance that streams video from a URL onto a Canvas through MMAPI. play() first
 * tears down any earlier playback. It then opens the connection and its input stream, creates and
 * realizes a Player, and attaches a direct video control, full screen or else at the given
 * rectangle. Finally it registers this object and an optional caller listener and starts playback.
 * At end of media the player is deallocated and the stream closed. stop() closes the player,
 * stream and connection held in the fields across calls.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public final class VideoPlayer implements PlayerListener {
    public static final VideoPlayer instance = new VideoPlayer();

    private Player player = null;
    private InputStream stream = null;
    private InputConnection connection = null;
    private VideoControl control;

    private VideoPlayer() {

    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // Compared by reference against the PlayerListener constant.
        if (event == PlayerListener.END_OF_MEDIA) {
            player.deallocate();

            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // do nothing to drop connection exceptions to floor
                }
            }
        }
    }

    public final void play(Canvas target, String url, String contentType,
                           PlayerListener playerListener, int x, int y, int height, int width)
            throws IOException, MediaException {
        // Stopping first keeps only one player and connection open at a time.
        stop();
        stream = null;

        AppLogger.instance.logWithTag("videoPlayer.play()", "Playing " + url + " " + contentType);
        // The connection is kept as well, so that stop closes it.
        connection = (InputConnection) Connector.open(url, Connector.READ);
        stream = connection.openInputStream();

        player = Manager.createPlayer(stream, contentType);
        player.setLoopCount(1);
        player.realize();

        control = (VideoControl) ((Controllable) player).getControl("VideoControl");
        // The VideoControl is fetched after realize(), the point from which MMAPI players expose
        // their controls.
        control.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, target);

        try {
            control.setDisplayFullScreen(true);
        } catch (Exception e) {
            // If full-screen display throws, the video is placed in the caller's rectangle
            // instead.
            control.setDisplayLocation(x, y);
            control.setDisplaySize(width, height);
        }

        control.setVisible(true);
        player.addPlayerListener(this);

        if (playerListener != null) {
            player.addPlayerListener(playerListener);
        }

        player.start();
    }

    public final synchronized void stop() {
        if (player != null) {
            player.close();
            player = null;
            control.setVisible(false);
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                // do nothing to drop connection exceptions to floor
            }
        }

        // play() sets stream to null itself after calling stop(); here only the connection field
        // is reset.
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
            }
            connection = null;
        }
    }
}
