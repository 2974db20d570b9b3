/*
 * Stand-in for the phone's media device (JSR-135): MicroEmulator gives no video player and its
 * sound players need a sound device. Sound and video types get a DevicePlayer.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {
    public static String[] getSupportedProtocols(String contentType) {
        return new String[] {"http"};
    }

    public static Player createPlayer(InputStream stream, String type)
            throws IOException, MediaException {
        if (type == null || !(type.startsWith("audio/") || type.startsWith("video/"))) {
            throw new MediaException("unsupported type " + type);
        }
        return new DevicePlayer(stream, type);
    }
}
