package unnamed;

import javax.microedition.io.HttpConnection;

/**
 * Pairs an HTTP connection with the time by which it must be done. close never throws.
 */
public final class TimedConnection {
    private HttpConnection connection;
    public long deadline;

    public TimedConnection(HttpConnection connection, long deadline) {
        this.connection = connection;
        this.deadline = deadline;
    }

    public final void close() {
        try {
            connection.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
