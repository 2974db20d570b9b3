/*
 * Keeps a single shared audio player that plays one stream at a time. play opens a URL connection
 * and hands its stream to playStream, which creates, realizes and starts a Player. stop releases
 * the player, the stream and the connection. The player reports to this listener, which frees
 * resources at end of media, and an optional caller listener gets the same events.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicPlayer implements PlayerListener {
    private Player player = null;
    private InputStream stream = null;
    private InputConnection connection = null;
    public static final MusicPlayer instance = new MusicPlayer();

    private MusicPlayer() {
        super();
    }

    public final void playerUpdate(Player p, String e, Object data) {
        // At end of media, frees player resources and closes the input; the Player object stays
        // until stop closes it.
        if (e == PlayerListener.END_OF_MEDIA) {
            p.deallocate();
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception err) {
                }
            }
        }
    }

    public final void play(String url, String type, PlayerListener onend) throws Throwable {
        stop();

        AppLogger.instance.logWithTag("musicPlayer.play().2", "Playing " + url + " " + type);

        InputConnection c = null;
        InputStream in = null;

        try {
            c = (InputConnection) Connector.open(url, Connector.READ);
            in = c.openInputStream();
            playStream(in, type, onend);
            // Assigned only after playStream succeeds, because playStream calls stop, which would
            // otherwise close this new connection.
            connection = c;
        } catch (Throwable err) {
            AppLogger.instance.logError("musicPlayer.play().3", err);
            stop();
            // connection is still unset on failure, so the opened connection has to be closed here
            // directly.
            try {
                if (c != null) c.close();
            } catch (Exception err2) {
            }
            throw err;
        }
    }

    public final void playStream(InputStream buffer, String type, PlayerListener onend) throws IOException, MediaException {
        stop();
        this.stream = buffer;

        player = Manager.createPlayer(buffer, type);
        // Plays once, without repeating.
        player.setLoopCount(1);
        player.realize();
        player.addPlayerListener(this);
        if (onend != null) {
            player.addPlayerListener(onend);
        }
        player.start();
    }

    /**
     * Synchronized so that concurrent stops do not close the same resources together.
     */
    public synchronized final void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception err2) {
            }
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception err2) {
            }
            connection = null;
        }
    }
}
