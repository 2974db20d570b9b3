/*
 * Callback contract for start, confirm and per-tick events, each carrying a sender and data.
 */
package unnamed;

public interface AlertListener {

    void onStart(Object sender, Object data);

    void onConfirm(Object sender, Object data);

    void onTick(Object sender, Object data, long count);
}
