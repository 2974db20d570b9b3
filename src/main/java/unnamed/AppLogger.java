/*
 * Buffers log messages in memory and posts them in batches over HTTP from a background thread. log
 * prints each message, notifies an optional listener and queues it. Once the queue grows past
 * maxEntries, log releases a semaphore that wakes the thread started in the constructor to run
 * flush. flush writes a header and the queued entries as one binary POST to the server's applog
 * path.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class AppLogger implements Runnable {
    public static AppLogger instance;
    /**
     * Day of month captured once at class load; with seq it forms the sequence tag written for
     * each entry, for example "SEQN: 14.3".
     */
    private static int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    private static int seq;
    /**
     * A value of -1 turns buffering off, so log only prints and notifies.
     */
    private int maxEntries;
    private int appId;
    private String appName;
    private String token;
    private String serverUrl;
    private Semaphore sem;
    private Vector entries;
    private Thread writer;
    private boolean busy;
    public AlertListener listener;

    public AppLogger(final int maxEntries, final String appName, final String serverUrl, final String token) {
        this.appId = 1;
        // Starts with zero permits so the writer thread blocks in acquire until log releases one.
        this.sem = new Semaphore(0);
        this.entries = new Vector();
        this.writer = null;
        this.busy = false;
        this.maxEntries = maxEntries;
        this.appName = appName;
        this.token = token;
        this.serverUrl = serverUrl;
        (this.writer = new Thread(this)).start();
    }

    public final void logError(final String tag, final Throwable t) {
        t.printStackTrace();
        this.logWithTag(tag, t + ": " + t.getClass().getName() + ": " + t.getMessage());
    }

    public final void logWithTag(final String tag, final String message) {
        this.log(tag + ": " + message);
    }

    public final void clear() {
        this.entries.removeAllElements();
    }

    public final void logException(final Throwable t) {
        t.printStackTrace();
        this.log(t.getClass().getName() + " " + t.getMessage());
    }

    public final void log(final String s) {
        System.out.println(s);
        if (this.listener != null) {
            // The listener receives the message as data with a count of 0.
            this.listener.onTick(this, s, 0L);
        }
        if (this.maxEntries != -1) {
            this.entries.addElement(new StartStamp(s));
            // With maxEntries 10, the 11th queued message releases the first permit, and every
            // later message before a flush releases another.
            if (this.entries.size() > this.maxEntries) {
                this.sem.release();
            }
        }
    }

    public final void run() {
        while (this.writer != null) {
            this.sem.acquire();
            // The busy flag skips a flush while one is marked in progress; the permit is still
            // consumed.
            if (!this.busy) {
                this.busy = true;
                try {
                    this.flush();
                }
                finally {
                    this.busy = false;
                }
            }
        }
    }

    public final void flush() {
        final int size;
        // The size is taken once, so entries added while the batch is being written stay queued
        // for a later flush.
        if ((size = this.entries.size()) <= 0) {
            return;
        }
        HttpConnection con = null;
        DataInputStream dis = null;
        DataOutputStream dos = null;
        final String url = this.serverUrl + "/applog";
        try {
            con = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
            con.setRequestMethod(HttpConnection.POST);
            (dos = con.openDataOutputStream()).writeLong(this.appId);
            dos.writeUTF(this.token);
            dos.writeUTF(this.appName);
            dos.writeInt(size);
            for (int i = 0; i < size; ++i) {
                final StartStamp startStamp = (StartStamp) this.entries.firstElement();
                // Entries are removed as they are written, oldest first.
                this.entries.removeElement(startStamp);
                dos.writeLong(startStamp.startTime);
                dos.writeUTF("SEQN: " + AppLogger.date + "." + AppLogger.seq++);
                dos.writeUTF(startStamp.name);
            }
            dos.flush();
            dis = con.openDataInputStream();
            dis.readInt();
        }
        catch (Throwable t) {
            // Failures are printed only; nothing is rethrown to the writer thread.
            t.printStackTrace();
        }
        finally {
            if (dis != null) {
                try {
                    dis.close();
                }
                catch (Exception ex) {}
            }
            if (dos != null) {
                try {
                    dos.close();
                }
                catch (Exception ex2) {}
            }
            if (con != null) {
                try {
                    con.close();
                }
                catch (Exception ex3) {}
            }
        }
    }
}
