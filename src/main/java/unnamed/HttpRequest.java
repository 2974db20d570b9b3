/*
 * Sends a POST request to a server at a shared base URL and turns the reply into an ApiResponse.
 * execute builds the body, returns a cached response when the request is cacheable, and otherwise
 * posts the body form-encoded. It then streams the reply through an XmlParser, passing this object
 * as the ResponseListener; the callbacks are no-ops here. Subclasses supply body() and prepare(),
 * the response field holds the result, and cancel() stops a running parse.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public abstract class HttpRequest implements ResponseListener, QueuedTask {
    public ApiResponse response = null;
    public XmlParser parser;
    public String path;
    public boolean cancelled = false;
    public boolean cacheable;
    abstract public String body();
    abstract public void prepare();
    /**
     * Shared by every request and joined as is in url(), so it must be set before any request
     * runs.
     */
    public static String baseUrl;

    public HttpRequest(String path) {
        super();
        // Adds a leading slash when missing: "files" becomes "/files" and "/files" is kept, so
        // url() always puts a slash between baseUrl and the path.
        this.path = path.startsWith("/") ? path : "/" + path;
    }

    public final String url() {
        return baseUrl + path;
    }

    public final void execute() throws WrappedException {
        String body = body();
        ApiResponse cached;
        // Cleared on each run so that a cancel from an earlier run does not abort this one.
        cancelled = false;
        if (cacheable) {
            // The body string is the cache key; a hit skips prepare, parsing and the network
            // entirely.
            cached = (ApiResponse) (CloudSearch.instance.storage.get(body));
            if (cached != null) {
                response = cached;
                return;
            }
        }
        prepare();
        parser = new XmlParser();

        HttpConnection http = null;
        InputStream in = null;
        OutputStream out = null;

        HomeScreen.instance.showInfo(Localizer.INSTANCE.getTextRaw("i.conn"));

        // A cancel that arrives during showInfo ends the run before any connection opens.
        if (cancelled) {
            return;
        }
        try {
            BackgroundWorker.INSTANCE.enqueue(this);
            http = (HttpConnection) Connector.open(url(), Connector.READ_WRITE);

            byte[] bytes = body.getBytes();
            http.setRequestMethod(HttpConnection.POST);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.setRequestProperty("User-Agent", SessionState.getUserAgent());

            (out = http.openOutputStream()).write(bytes);
            out.close();

            int httpCode = http.getResponseCode();
            HomeScreen.instance.showInfo(Localizer.INSTANCE.getTextRaw("i.connd"));

            // Any status other than 200 is reported with the server's response message.
            if (httpCode != HttpConnection.HTTP_OK) {
                throw new WrappedException(null, http.getResponseMessage());
            }

            in = http.openInputStream();
            parser.parse(in, this, 1024 /* 1K */);

            // Only finished, non-cancelled runs that produced a response are cached.
            if (cacheable && !(cancelled) && response != null) {
                CloudSearch.instance.storage.put(body, response);
            }
        } catch (IOException io) {
            AppLogger.instance.logException(io);
            throw new WrappedException(io, Localizer.INSTANCE.getTextRaw("err.io"));
        } catch (Exception err) {
            AppLogger.instance.logException(err);
            throw new WrappedException(err, err.getMessage());
        } finally {
            // Runs on success and on failure, so the request always leaves the worker queue;
            // errors while closing are ignored.
            BackgroundWorker.INSTANCE.dequeue(this);
            try {
                if (in != null) in.close();
            } catch (Exception s) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception o) {
            }
            try {
                if (http != null) http.close();
            } catch (Exception h) {
            }
        }
    }

    public void onStart(String root) {
    }

    public void onEnd(String root) {
    }

    public void onField(String name, String value) {
    }

    /**
     * Needs execute to have created parser first; the flag also keeps a partial result out of the
     * cache.
     */
    public final void cancel() {
        this.cancelled = true;
        parser.stop();
    }
}
