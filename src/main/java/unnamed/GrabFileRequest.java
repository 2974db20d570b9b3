/*
 * Builds and parses one "grabfile" API call for a single RemoteFile. body() assembles the form
 * fields from SessionState and the file, and prepare() gives the request a fresh ApiResponse with
 * an empty item list. onField() then copies the status code and status message from the parsed
 * reply into that response.
 */
package unnamed;

import java.util.Vector;

public final class GrabFileRequest extends HttpRequest {
    private RemoteFile transfer;
    public GrabFileRequest(AlertListener listener, RemoteFile transfer) {
        super("grabfile");
        this.transfer = transfer;
    }

    /**
     * Form-encoded body. User token, file name and obfuscated id are URL-encoded. The API token,
     * user id and magic are appended as they are.
     */
    public final String body() {
        // Each pair is joined with "&" and nothing comes after magic, so the body ends without a
        // trailing separator.
        StringBuffer sb = new StringBuffer("a_token=").append(SessionState.getToken()).append("&")
            .append("uid=").append(SessionState.getUserId()).append("&").append("ut=")
            .append(TextUtils.urlEncode(SessionState.getUserToken())).append("&")
            .append("filename=").append(TextUtils.urlEncode(transfer.fileName)).append("&")
            .append("fileid=").append(TextUtils.urlEncode(transfer.obfuscatedId)).append("&")
            .append("magic=").append(transfer.magic);
        return sb.toString();
    }

    public final void prepare() {
        this.response = new ApiResponse();
        response.items = new Vector();
    }

    public final void onStart(String nsp) {
    }

    public final void onEnd(String nsp) {
    }

    /**
     * Field names match case-insensitively and values are trimmed first, so the later isOk() check
     * sees no stray whitespace; unknown fields are ignored and nothing is added to items.
     */
    public final void onField(String name, String value) {
        value = value.trim();
        if (name.equalsIgnoreCase("api_statuscode")) {
            this.response.statusCode = value;
        } else if (name.equalsIgnoreCase("api_statusmessage")) {
            this.response.statusMessage = value;
        }
    }
}
