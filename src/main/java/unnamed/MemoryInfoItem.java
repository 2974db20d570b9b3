/*
 * Text item whose label shows live free memory.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MemoryInfoItem extends ScrollingTextItem {
	private String prefix;
	public MemoryInfoItem(ThemedCanvas form, String text) {
		super(form, text);
		this.prefix = text;
	}

	public final void paint(Graphics g, int leftBound, int topBound, int rightBound, int bottomBound, boolean selected) {
		// Rebuilt on every paint, so the figure is current whenever the item is redrawn: prefix
		// plus TextUtils.formatSize of free heap.
		this.text = new StringBuffer().append(prefix).append(TextUtils.formatSize(Runtime.getRuntime().freeMemory())).toString();
		super.paint(g, leftBound, topBound, rightBound, bottomBound, selected);
	}
}
