package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One file on the server, as findfiles and getfilelist report it.
 */
public final class RemoteFile {
    /**
     * The kinds that the settings offer: 1 video, 2 image and 16 sound.
     */
    public static final int MASK_DEFAULT = 1 | 2 | 16;
    public static int bufferSize;

    public String fileName;
    public String displayName;
    public String mimeType;
    public int type;
    public int id;
    public long size;
    public long timestamp;
    public String obfuscatedId;
    public String magic;

    public static final String formatSize(long bytes) {
        return TextUtils.formatSize(bytes);
    }

    /**
     * Video, image and sound go by type; documents and applications by mime type.
     */
    public final Image getIcon() {
        if (type == 1) {
            return ImageAssets.videoIcon;
        } else if (type == 2) {
            return ImageAssets.imageIcon;
        } else if (type == 16) {
            return ImageAssets.soundIcon;
        } else if (mimeType != null && mimeType.startsWith("text/")) {
            return ImageAssets.docIcon;
        } else if (mimeType != null && mimeType.startsWith("application/java")) {
            return ImageAssets.appIcon;
        }
        return ImageAssets.fileIcon;
    }

    /**
     * The content URL, without a query.
     */
    public final String buildUrl() {
        return HttpRequest.baseUrl + "/file/" + obfuscatedId;
    }

    public final String getKey() {
        return TextUtils.defaultIfBlank(displayName, fileName);
    }
}
