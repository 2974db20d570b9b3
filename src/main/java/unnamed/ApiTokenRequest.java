package unnamed;

import java.util.Vector;

/**
 * Asks the server for an API token through "getapitoken" and stores it in SessionState.
 */
public final class ApiTokenRequest extends HttpRequest {
    public ApiTokenRequest(AlertListener listener) {
        super("getapitoken");
    }

    /**
     * The app key is the one that StartupTask put into SessionState, sent as it is.
     */
    public final String body() {
        return "appid=" + TextUtils.urlEncode(SessionState.getAppId()) + "&deviceid="
            + TextUtils.urlEncode(SessionState.getDeviceId()) + "&appkey=" + SessionState.getAppKey();
    }

    public final void prepare() {
        response = new ApiResponse();
        response.items = new Vector();
    }

    public final void onField(String name, String value) {
        value = value.trim();
        if (name.equalsIgnoreCase("api_statuscode")) {
            response.statusCode = value;
        } else if (name.equalsIgnoreCase("api_statusmessage")) {
            response.statusMessage = value;
        } else if (name.equalsIgnoreCase("apitoken")) {
            SessionState.setToken(value);
        }
    }
}
