package unnamed;

import com.galreza.midlet.CloudSearch;

import java.util.Vector;

/**
 * Sets the given remote file, identified by its obfuscated id, as the user's avatar through the
 * "setavatar" call.
 */
public final class SetAvatarRequest extends HttpRequest implements Runnable {
    private ThemedCanvas screen;
    private RemoteFile file;

    public SetAvatarRequest(ThemedCanvas screen, RemoteFile file) {
        super("setavatar");
        this.file = file;
        this.screen = screen;
    }

    public final String body() {
        // Only the user token is URL-encoded. The API token, user id and obfuscated id go into the
        // body as they are.
        return "a_token=" + SessionState.getToken() + "&uid=" + SessionState.getUserId()
                + "&ut=" + TextUtils.urlEncode(SessionState.getUserToken()) + "&fileid=" + file.obfuscatedId;
    }

    public final void prepare() {
        response = new ApiResponse();
        response.items = new Vector();
    }

    public final void onStart(String name) {

    }

    public final void onEnd(String name) {

    }

    public final void onField(String name, String value) {
        // Values are trimmed and tag names match case-insensitively.
        value = value.trim();

        if (name.equalsIgnoreCase("api_statuscode")) {
            response.statusCode = value;
        } else if (name.equalsIgnoreCase("api_statusmessage")) {
            response.statusMessage = value;
        } else if (name.equalsIgnoreCase("avatarid")) {
            // A non-numeric avatarid throws NumberFormatException out of onField.
            SessionState.setAvatarId(Integer.parseInt(value));
        }
    }

    /**
     * Whether the call succeeds or fails, finally always switches back to the calling screen.
     */
    public final void run() {
        try {
            execute();
            screen.showInfo(response.statusMessage);
            CloudSearch.instance.storage.clear();
        } catch (Throwable e) {
            AppLogger.instance.logError(path, e);
            screen.showError(e);
        } finally {
            HomeScreen.instance.switchTo(screen, true);
        }
    }
}
