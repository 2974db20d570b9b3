package unnamed;

import javax.microedition.io.HttpConnection;

/**
 * Pairs an HTTP connection with the time it was opened. close2 never throws.
 */
public final class TimedConnection {
    private HttpConnection connection;
    public long openedAt;

    public TimedConnection(HttpConnection connection, long openedAt) {
        this.connection = connection;
        this.openedAt = openedAt;
    }

    public final void close2() {
        try {
            connection.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
