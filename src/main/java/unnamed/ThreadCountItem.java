/*
 * Text item whose label shows the live count of active threads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ThreadCountItem extends ScrollingTextItem {
	private String prefix;

	public ThreadCountItem(ThemedCanvas form, String text) {
		super(form, text);
		this.prefix = text;
	}

	public final void paint(Graphics g, int leftBound, int topBound, int rightBound, int bottomBound, boolean selected) {
		// Rebuilt on every paint; with prefix "Threads: " and 5 active threads it reads "Threads:
		// 5".
		this.text = new StringBuffer().append(prefix).append(Thread.activeCount()).toString();

		super.paint(g, leftBound, topBound, rightBound, bottomBound, selected);
	}
}
