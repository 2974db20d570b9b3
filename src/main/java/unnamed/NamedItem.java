package unnamed;

import com.galreza.midlet.CloudSearch;

import javax.microedition.lcdui.Graphics;

public final class NamedItem extends ScrollingTextItem {
    public String label2;

    public NamedItem(ThemedCanvas owner, String txt) {
        super(owner, txt);
        this.label2 = txt;
    }

    /**
     * The text is rebuilt on each paint so the count of filled cache slots stays current, e.g. a
     * label "Files " with 3 slots reads "Files 3".
     */
    public final void paint(Graphics g, int left, int top, int wiw, int http, boolean focuz) {
        this.text = new StringBuffer().append(label2).append(
            String.valueOf(CloudSearch.instance.storage.size())).toString();
        super.paint(g, left, top, wiw, http, focuz);
    }

}
