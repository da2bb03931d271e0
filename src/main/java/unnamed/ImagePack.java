/*
 * Decodes a pack of named PNG images into a name-to-image table at construction; getImage returns
 * null for any name not present.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;

// the pack: the number of images, then for each its name, its length and its PNG bytes
public class ImagePack {
    private Hashtable images = new Hashtable();

    public ImagePack(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                // readUTF takes a 2-byte length followed by modified UTF-8.
                String name = in.readUTF();
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                // A repeated name replaces the earlier image.
                images.put(name, Image.createImage(png, 0, png.length));
            }
        } catch (IOException e) {
            // A truncated pack keeps the images read before the error.
            e.printStackTrace();
        }
    }

    public Image getImage(String name) {
        return (Image) images.get(name);
    }
}
