package unnamed;

import java.util.Vector;

/**
 * Parsed reply of one server call. count holds the total pages of a paged call.
 */
public final class ApiResponse {
    public String statusCode;
    public String statusMessage;
    public Vector items;
    public int count;

    public final boolean isOk() {
        return "OK".equals(statusCode);
    }
}
