package util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ImageLoader;

/**
 * A fixed-width bitmap font. Its image under /img/ holds one row of equal cells, one for each
 * character of CHARS in that order; the cell height is the font height. Characters outside CHARS
 * are drawn as spaces.
 */
public final class BMFont {
    private static final String CHARS = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"
            + "\u00a1\u00bf\u00c1\u00c9\u00cd\u00d3\u00da\u00dc\u00d1\u00e1\u00e9\u00ed\u00f3\u00fa\u00fc\u00f1";

    private final Image glyphs;
    private final int width;
    public int height;

    public BMFont(String filename) {
        glyphs = ImageLoader.load(filename);
        width = glyphs.getWidth() / CHARS.length();
        height = glyphs.getHeight();
    }

    public int stringWidth(String s) {
        return s.length() * width;
    }

    /**
     * Draws s with its top left corner at (x, y), within the current clip.
     */
    public void drawString(Graphics g, int x, int y, String s) {
        for (int i = 0; i < s.length(); i++) {
            int index = CHARS.indexOf(s.charAt(i));
            if (index > 0) {
                g.drawRegion(glyphs, index * width, 0, width, height, Sprite.TRANS_NONE, x + i * width, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
