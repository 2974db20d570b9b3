package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class AppLogger implements Runnable {
    public static AppLogger instance;
    private static int date = Calendar.getInstance().get(5);
    private static int seq;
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

    public final void logError(final String s, final Throwable t) {
        t.printStackTrace();
        this.logWithTag(s, t + ": " + t.getClass().getName() + ": " + t.getMessage());
    }

    public final void logWithTag(final String str, final String str2) {
        this.log(str + ": " + str2);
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
            this.listener.onTick(this, s, 0L);
        }
        if (this.maxEntries != -1) {
            this.entries.addElement(new StartStamp(s));
            if (this.entries.size() > this.maxEntries) {
                this.sem.release();
            }
        }
    }

    public final void run() {
        while (this.writer != null) {
            this.sem.acquire();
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
        if ((size = this.entries.size()) <= 0) {
            return;
        }
        HttpConnection open = null;
        DataInputStream openDataInputStream = null;
        DataOutputStream openDataOutputStream = null;
        final String string = this.serverUrl + "/applog";
        try {
            open = (HttpConnection)Connector.open(string, 3);
            (open).setRequestMethod("POST");
            (openDataOutputStream = ((OutputConnection)open).openDataOutputStream()).writeLong(this.appId);
            openDataOutputStream.writeUTF(this.token);
            openDataOutputStream.writeUTF(this.appName);
            openDataOutputStream.writeInt(size);
            for (int i = 0; i < size; ++i) {
                final StartStamp startStamp = (StartStamp) this.entries.firstElement();
                this.entries.removeElement(startStamp);
                openDataOutputStream.writeLong(startStamp.startTime);
                openDataOutputStream.writeUTF("SEQN: " + AppLogger.date + "." + AppLogger.seq++);
                openDataOutputStream.writeUTF(startStamp.name);
            }
            openDataOutputStream.flush();
            openDataInputStream = ((InputConnection)open).openDataInputStream();
            openDataInputStream.readInt();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        finally {
            if (openDataInputStream != null) {
                try {
                    openDataInputStream.close();
                }
                catch (Exception ex) {}
            }
            if (openDataOutputStream != null) {
                try {
                    openDataOutputStream.close();
                }
                catch (Exception ex2) {}
            }
            if (open != null) {
                try {
                    (open).close();
                }
                catch (Exception ex3) {}
            }
        }
    }
}
