/*
 * Exercises DisplayManager's static helpers inside the MIDlet that Phone starts: the full-screen
 * and URL calls, the error alert, showing a screen after back() on an empty history, skipFully's
 * chunked reads and the two base64 tables.
 */
package app.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import visual.Phone;

public class DisplayManagerTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    @Test
    public void fullScreenUrlAndErrorAlert() {
        assertTrue(DisplayManager.enableFullScreen(new Canvas() {
            protected void paint(Graphics g) {
            }
        }));
        // this host serves no URL and asks no exit, so the MIDlet stays
        assertTrue(DisplayManager.openUrl("http://localhost/"));
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());

        Display display = Display.getDisplay(Phone.midlet);
        DisplayManager.showError("failed", null);
        // The alert may not be current at once, so the test polls for it before reading its text,
        // type and timeout.
        Phone.waitFor(() -> display.getCurrent() instanceof Alert);
        Alert alert = (Alert) display.getCurrent();
        assertEquals("failed", alert.getString());
        assertSame(AlertType.ERROR, alert.getType());
        assertEquals(Alert.FOREVER, alert.getTimeout());
    }

    @Test
    public void showAfterBackOnAnEmptyHistoryShowsTheScreen() {
        Display display = Display.getDisplay(DisplayManager.midlet);
        Form form = new Form("form");
        // reset clears the history so back() runs with nothing to return to; show must still put
        // the form up afterwards.
        DisplayManager.reset();
        DisplayManager.back();
        DisplayManager.show(display, form);
        Phone.waitFor(() -> display.getCurrent() == form);
    }

    @Test
    public void skipFullyReadsInChunksOfThirtyTwo() throws IOException {
        final List<Integer> reads = new ArrayList<Integer>();
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // The stream records each length requested of it, which shows how skipFully splits its
        // reads.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data) {
            public synchronized int read(byte[] b, int off, int len) {
                reads.add(Integer.valueOf(len));
                return super.read(b, off, len);
            }
        });
        DisplayManager.skipFully(in, 0);
        DisplayManager.skipFully(in, -5);
        // Zero and negative counts return without reading anything.
        assertEquals(0, reads.size());
        DisplayManager.skipFully(in, 70);
        // 70 bytes are read as 32, 32 and the remaining 6.
        assertEquals("[32, 32, 6]", reads.toString());
        // Each byte holds its own index, so a next byte of 70 proves exactly 70 were skipped.
        assertEquals(70, in.readByte());
    }

    @Test
    public void base64TablesAreEachOthersInverse() {
        assertEquals('A', DisplayManager.base64Chars[0]);
        assertEquals('a', DisplayManager.base64Chars[26]);
        assertEquals('0', DisplayManager.base64Chars[52]);
        assertEquals('+', DisplayManager.base64Chars[62]);
        assertEquals('/', DisplayManager.base64Chars[63]);
        for (int i = 0; i < 64; i++) {
            assertEquals(i, DisplayManager.base64Reverse[DisplayManager.base64Chars[i]]);
        }
        // Padding and space carry no value and map to -1.
        assertEquals(-1, DisplayManager.base64Reverse['=']);
        assertEquals(-1, DisplayManager.base64Reverse[' ']);
        assertArrayEquals(new byte[] {26, 63}, new byte[] {DisplayManager.base64Reverse['a'], DisplayManager.base64Reverse['/']});
    }
}
