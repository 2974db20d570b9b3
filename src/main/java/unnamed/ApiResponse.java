package unnamed;

import java.util.Vector;

/**
 * Parsed reply of one server call.
 */
public final class ApiResponse {
    public String statusCode;
    public String statusMessage;
    public Vector items;
    public int totalPages;

    public final boolean isOk() {
        return "OK".equals(statusCode);
    }
}
