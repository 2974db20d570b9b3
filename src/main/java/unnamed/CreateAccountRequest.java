/*
 * Calls the "createaccountv2" endpoint with the API token and the URL-encoded username. As
 * response fields are parsed, their values are copied into SessionState. run() executes the
 * request and logs any Throwable under the request path. It then notifies the listener whether the
 * request succeeded or not, passing itself so the listener can inspect the response.
 */
package unnamed;

import java.util.Vector;

public final class CreateAccountRequest extends HttpRequest implements Runnable {
    private AlertListener listener;
    /**
     * Must be set before run(), because body() reads and encodes it.
     */
    public String username;

    public CreateAccountRequest(AlertListener listener) {
        super("createaccountv2");
        this.listener = listener;
    }

    public final String body() {
        return "a_token=" + SessionState.getToken() + "&username=" + TextUtils.urlEncode(username);
    }

    public final void prepare() {
        response = new ApiResponse();
        // Gives onField a fresh response to fill, so no status from a previous use remains.
        response.items = new Vector();
    }

    public final void onStart(String name) {
    }

    public final void onEnd(String name) {
    }

    public final void onField(String name, String value) {
        // Values are trimmed and names matched case-insensitively, and names not listed below are
        // ignored. The numeric fields throw NumberFormatException from here if their text is not a
        // number.
        value = value.trim();

        if (name.equalsIgnoreCase("api_statuscode")) {
            response.statusCode = value;
        } else if (name.equalsIgnoreCase("api_statusmessage")) {
            response.statusMessage = value;
        } else if (name.equalsIgnoreCase("usertoken")) {
            SessionState.setUserToken(value);
        } else if (name.equalsIgnoreCase("maxstorage")) {
            SessionState.setMaxStorage(Long.parseLong(value));
        } else if (name.equalsIgnoreCase("totalfiles")) {
            SessionState.setTotalFiles(Integer.parseInt(value));
        } else if (name.equalsIgnoreCase("usedstorage")) {
            SessionState.setUsedStorage(Long.parseLong(value));
        } else if (name.equalsIgnoreCase("userid")) {
            SessionState.setUserId(value);
        } else if (name.equalsIgnoreCase("username")) {
            SessionState.setUsername(value);
        } else if (name.equalsIgnoreCase("password")) {
            SessionState.setPassword(value);
        }
    }

    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            AppLogger.instance.logError(path, e);
        } finally {
            // Runs on both success and failure, so the listener has to tell them apart from the
            // response status.
            listener.onConfirm(this, this);
        }
    }
}
