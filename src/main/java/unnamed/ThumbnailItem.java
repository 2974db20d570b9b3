/*
 * Draws a list row for a RemoteFile: an icon or loaded thumbnail on the left, then the ellipsized
 * name, the date and the size in three lines. The constructor fixes all layout sizes from the
 * fonts and the file icon, and paint only reads them. A thumbnail arrives later through onConfirm
 * from an ImageLoader and replaces the icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ThumbnailItem extends FormItem implements AlertListener {
    public RemoteFile item;
    private Image thumbnail;
    private int titleWidth;
    private int lineHeight;
    /**
     * Replaced in the constructor by a value computed from the file icon width.
     */
    private int thumbnailWidth = 30;

    public final void paint(Graphics g, int leftBound, int topBound, int rightBound, int bottomBound, boolean selected) {
        // screenY takes the top bound on every paint; the divider is drawn at screenY + height - 1.
        this.screenY = topBound;

        // The highlight covers the full row height computed in the constructor.
        if (selected) {
            g.setColor(ThemedCanvas.headerBg);
            g.fillRect(leftBound, topBound, rightBound - leftBound, height);
        }

        if (thumbnail == null) {
            g.drawImage(item.getIcon(), leftBound + spacing, topBound + spacing, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawImage(thumbnail, leftBound + spacing, topBound + spacing, Graphics.LEFT | Graphics.TOP);
        }

        g.setFont(ThemedCanvas.plainFont);
        g.setColor(ThemedCanvas.lightColor);
        // Text starts after the icon column plus two spacings; the name is cut to titleWidth with
        // "...".
        g.drawString(TextUtils.ellipsize(ThemedCanvas.plainFont, item.getKey(), titleWidth, "..."), leftBound + thumbnailWidth + spacing + spacing, topBound + spacing, Graphics.LEFT | Graphics.TOP);

        // With spacing 2 and plainFont 14, line2Top is top + 18, so the date is drawn at top + 20
        // and the size at top + 36 with lineHeight 16.
        int line2Top = topBound + (spacing + ThemedCanvas.plainFont.getHeight() + spacing);

        g.setColor(ThemedCanvas.textColor);
        g.setFont(ThemedCanvas.smallFont);
        g.drawString(TextUtils.formatDateTime(item.timestamp), leftBound + thumbnailWidth + spacing + spacing, line2Top + spacing, Graphics.LEFT | Graphics.TOP);
        g.drawString(TextUtils.formatSize(item.size), leftBound + thumbnailWidth + spacing + spacing, line2Top + lineHeight + spacing, Graphics.LEFT | Graphics.TOP);

        g.setColor(ThemedCanvas.hrColor);
        // The divider spans from x 0 to the row width rather than from leftBound.
        g.drawLine(0, screenY + height - 1, width, screenY + height - 1);
    }

    /**
     * Sets thumbnail image.
     *
     * @param img Thumbnail image.
     */
    public final void setThumbnail(Image img) {
        thumbnail = img;
        // Repaints only while the owner is visible; otherwise the image simply shows on the next
        // paint.
        if (owner.isShown()) {
            owner.repaintItem(this, true);
        }
    }

    public final void onTick(Object sender, Object data, long timestamp) {
    }

    public final void onConfirm(Object sender, Object data) {
        // Only ImageLoader results are handled; failed loads and null images leave the icon in
        // place.
        if (!(sender instanceof ImageLoader)) return;
        ImageLoader req = (ImageLoader) sender;
        if (req.succeeded) {
            Image img = req.image;
            if (img != null) {
                setThumbnail(img);
            }
        }
    }

    public final void onStart(Object sender, Object data) {
    }

    public ThumbnailItem(ThemedCanvas form, RemoteFile item) {
        super(form);

        this.item = item;

        spacing = 2;
        width = getOwnerWidth();
        lineHeight = spacing + ThemedCanvas.smallFont.getHeight() + spacing;
        thumbnailWidth = spacing + ImageAssets.fileIcon.getWidth() + spacing;
        // Tall enough for the icon column or the three text lines. With smallFont 12, plainFont 14
        // and icon 24: lineHeight 16, thumbnailWidth 28, height = max(28, 52) = 52.
        height = Math.max(thumbnailWidth, 2 * lineHeight + spacing + spacing + ThemedCanvas.plainFont.getHeight() + spacing);
        // Width left for text after the icon column and four spacings, e.g. 240 - 28 - 8 = 204.
        titleWidth = width - thumbnailWidth - spacing - spacing - spacing - spacing;
    }
}
