/*
 * A scrolling text item whose label is the constructor text followed by the number of filled slots
 * in the app's storage cache. The label is rebuilt on every paint, so the count stays current
 * without explicit updates.
 */
package unnamed;

import com.galreza.midlet.CloudSearch;

import javax.microedition.lcdui.Graphics;

public final class NamedItem extends ScrollingTextItem {
    public String prefix;

    public NamedItem(ThemedCanvas owner, String txt) {
        super(owner, txt);
        this.prefix = txt;
    }

    public final void paint(Graphics g, int left, int top, int w, int h, boolean focused) {
        this.text = new StringBuffer().append(prefix).append(
            String.valueOf(CloudSearch.instance.storage.size())).toString();
        super.paint(g, left, top, w, h, focused);
    }

}
