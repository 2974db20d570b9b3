package unnamed;

/**
 * Carries a message meant for the user; the cause is kept for the log. CLDC exceptions have no
 * cause of their own.
 */
public final class WrappedException extends Exception {
    public Throwable cause;

    public WrappedException(Throwable cause, String message) {
        super(message);
        this.cause = cause;
    }
}
