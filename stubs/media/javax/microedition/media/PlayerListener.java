/*
 * Stand-in for the phone's media device (JSR-135): MicroEmulator's PlayerListener lacks
 * BUFFERING_STARTED. The values are MicroEmulator's own.
 */
package javax.microedition.media;

public interface PlayerListener {
    String STARTED = "started";
    String STOPPED = "stopped";
    String END_OF_MEDIA = "endOfMedia";
    String ERROR = "error";
    String CLOSED = "closed";
    String BUFFERING_STARTED = "bufferingStarted";

    void playerUpdate(Player player, String event, Object eventData);
}
