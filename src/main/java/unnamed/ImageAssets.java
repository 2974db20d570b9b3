/*
 * Loads the app's PNG icons from the jar into shared static fields, once at startup. StartupTask
 * calls loadImages() before any ThemedCanvas is built, because canvases read menuImage to size
 * their footer.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageAssets {
    public static Image splashImage;
    public static Image menuImage;
    public static Image menuUpImage;
    public static Image fileIcon;
    public static Image menu2Image;
    public static Image checkImage;
    public static Image videoIcon;
    public static Image imageIcon;
    public static Image docIcon;
    public static Image appIcon;
    public static Image soundIcon;

    public static final void loadImages() {
        try {
            Image.createImage("/filem.png");
            splashImage = Image.createImage("/splash.png");
            fileIcon = Image.createImage("/file.png");
            videoIcon = Image.createImage("/video.png");
            imageIcon = Image.createImage("/image.png");
            docIcon = Image.createImage("/doc.png");
            appIcon = Image.createImage("/app.png");
            soundIcon = Image.createImage("/sound.png");
            menuImage = Image.createImage("/menu.png");
            menuUpImage = Image.createImage("/menuup.png");
            menu2Image = Image.createImage("/menu2.png");
            checkImage = Image.createImage("/check.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
