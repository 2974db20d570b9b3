/*
 * Builds a form-encoded sign-in body from the session's token, username and password, then fills a
 * fresh ApiResponse with the reply's status while writing the account fields straight into
 * SessionState. prepare must run before onField, because onField writes into response.
 */
package unnamed;

import java.util.Vector;

/**
 * Signs in through "getusertoken" with the username and password held in SessionState, and
 * stores the returned account details there.
 */
public final class UserTokenRequest extends HttpRequest {
    public UserTokenRequest(AlertListener listener) {
        super("getusertoken");
    }

    public final String body() {
        return "a_token=" + SessionState.getToken() + "&username="
            + TextUtils.urlEncode(SessionState.getUsername()) + "&password="
            + TextUtils.urlEncode(SessionState.getPassword());
    }

    public final void prepare() {
        response = new ApiResponse();
        response.items = new Vector();
    }

    public final void onField(String name, String value) {
        // Trimming first means surrounding whitespace in a reply does not make Long.parseLong or
        // Integer.parseInt throw; a non-numeric storage or file count still throws
        // NumberFormatException out of onField.
        value = value.trim();
        // Field names match regardless of case, and any field not listed here is ignored.
        if (name.equalsIgnoreCase("api_statuscode")) {
            response.statusCode = value;
        } else if (name.equalsIgnoreCase("api_statusmessage")) {
            response.statusMessage = value;
        } else if (name.equalsIgnoreCase("usertoken")) {
            SessionState.setUserToken(value);
        } else if (name.equalsIgnoreCase("userid")) {
            SessionState.setUserId(value);
        } else if (name.equalsIgnoreCase("maxstorage")) {
            SessionState.setMaxStorage(Long.parseLong(value));
        } else if (name.equalsIgnoreCase("usedstorage")) {
            SessionState.setUsedStorage(Long.parseLong(value));
        } else if (name.equalsIgnoreCase("totalfiles")) {
            SessionState.setTotalFiles(Integer.parseInt(value));
        }
    }
}
