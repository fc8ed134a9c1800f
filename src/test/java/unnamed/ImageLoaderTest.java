/*
 * Checks that ImageLoader reads a named image at its real size and returns null for a name with no
 * image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import visual.Phone;

public class ImageLoaderTest {

    @Test
    public void loadsFromImgAndGivesNullForAMissingImage() {
        Phone.start();
        Image arrows = ImageLoader.load("Flechas.png");
        assertEquals(10, arrows.getWidth());
        assertEquals(9, arrows.getHeight());
        assertNull(ImageLoader.load("Ninguna.png"));
    }
}
