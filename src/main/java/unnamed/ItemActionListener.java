/*
 * Callback for an action performed on a TextEditor item.
 */
package unnamed;

public interface ItemActionListener {
	void onItemAction(TextEditor item, int action);
}
