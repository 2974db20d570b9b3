package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One file on the server, as findfiles and getfilelist report it. Several fields hold values of
 * other names: directory the display name, description the mime type, level the kind, flags the
 * id and revision the obfuscated id.
 */
public final class RemoteFile {
    /**
     * The kinds that the settings offer: 1 video, 2 image and 16 sound.
     */
    public static final int MASK_DEFAULT = 1 | 2 | 16;
    public static int bufferSize;

    public String fileName;
    public String directory;
    public String description;
    public int level;
    public int flags;
    public long size;
    public long timestamp;
    public String revision;
    public String category;

    public static final String formatSize(long bytes) {
        return TextUtils.formatSize(bytes);
    }

    /**
     * Video, image and sound go by level; documents and applications by mime type.
     */
    public final Image getIcon() {
        if (level == 1) {
            return ImageAssets.videoIcon;
        } else if (level == 2) {
            return ImageAssets.imageIcon;
        } else if (level == 16) {
            return ImageAssets.soundIcon;
        } else if (description != null && description.startsWith("text/")) {
            return ImageAssets.docIcon;
        } else if (description != null && description.startsWith("application/java")) {
            return ImageAssets.appIcon;
        }
        return ImageAssets.fileIcon;
    }

    /**
     * The content URL, without a query.
     */
    public final String buildUrl() {
        return HttpRequest.baseUrl + "/file/" + revision;
    }

    public final String getKey() {
        return TextUtils.defaultIfBlank(directory, fileName);
    }
}
