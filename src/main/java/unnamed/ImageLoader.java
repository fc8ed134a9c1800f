/*
 * Loads an image from the /img/ resource folder, printing the stack trace and returning null on
 * failure.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    public static Image load(String filename) {
        Image img = null;
        try {
            img = Image.createImage("/img/" + filename);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }
}
