/*
 * Holds one ad: its key, link, display duration in milliseconds and encoded image bytes. The ad
 * can be turned into a byte array and rebuilt from one. getImage() decodes the bytes on its first
 * call and then drops them. serialize() writes those bytes, so it has to run while they are still
 * held, before the first decode.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class CachedImage {
    public String key;
    public String link;
    public long duration;
    private byte[] data;
    public Image image;

    public final Image getImage() {
        if (this.image == null && this.data != null) {
            // The image is decoded once, and later calls return the cached Image.
            this.image = Image.createImage(this.data, 0, this.data.length);
            // free the byte array for memory cleanup
            this.data = null;
        }

        return this.image;
    }

    /**
     * Layout: key and link as length-prefixed UTF, then an 8-byte duration, then the raw image
     * bytes with no length prefix.
     */
    public final byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream oos = new DataOutputStream(baos);
        oos.writeUTF(this.key);
        oos.writeUTF(this.link);
        oos.writeLong(this.duration);
        oos.write(this.data);
        oos.flush();
        return baos.toByteArray();
    }

    public final void deserialize(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream ois = new DataInputStream(bais);
        this.key = ois.readUTF();
        this.link = ois.readUTF();
        this.duration = ois.readLong();

        // get the image data
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int read;
        byte[] buffer = new byte[1024];

        // The image bytes carry no length prefix, so every byte after the duration, up to the end
        // of the stream, is taken as image data.
        while ((read = ois.read(buffer)) != -1) {
            baos.write(buffer, 0, read);
        }

        this.data = baos.toByteArray();
    }
}
