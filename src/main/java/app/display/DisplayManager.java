/*
 * Static helpers for a MIDlet: screen navigation through a history stack gated by depth, game
 * lifecycle calls passed on to Engine, opening a URL through the platform, error alerts, and
 * byte-stream utilities with Base64 lookup tables. The navigation methods share history, current
 * and depth. They, showError and openUrl all reach the screen through midlet, so it must be
 * assigned before any of them is called. start() acts only while started is false, and shutdown()
 * acts only after that and while stopped is false.
 */
package app.display;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import visual.NimMidlet;

public class DisplayManager {
	public static MIDlet midlet;
 
    public static int seed = 33717;
    public static Splash swGame;
    
    /**
     * Displayables queued by show() while depth is above 0, popped last-in first by back().
     */
    private static Stack history = new Stack();
    public static DisplayManager instance = new DisplayManager();
    public static boolean started;
    public static boolean stopped;
    private static Displayable current;
    private static int depth;
    private static boolean shown;
    private static byte[] buffer = new byte[32];
    /**
     * Set once at class load when microedition.platform begins with the prefix tested below.
     * openUrl then exits after every platform request.
     */
    private static boolean sonyEricsson;

    static {
        String platform = System.getProperty("microedition.platform");
        if (platform != null && platform.startsWith("SonyEricsson")) {
            sonyEricsson = true;
        }
    }
	
	
    public static void pauseGame() {
        Engine.pause();
    }

    public static void resumeGame() {
        Engine.resume();
    }

    /**
     * synchronized makes the test and set of stopped one step, so two concurrent callers cannot
     * both reach Engine.stop.
     */
    public static synchronized void shutdown() {
        if (started && !stopped) {
            stopped = true;
            Engine.stop();
        }
    }
    
    /**
     * The display argument only reaches the static Display.getDisplay, so the screen changed is
     * the one belonging to midlet. At depth 0 d is shown now; above 0 it waits on history for a
     * later back().
     */
    public static void show(Display display, Displayable d) {
        shown = true;
        if (depth == 0) {
            current = d;
            display.getDisplay(midlet).setCurrent(d);
        } else {
            history.push(d);
        }
    }
	
    public static void reset() {
        depth = 0;
        current = null;
        history.removeAllElements();
    }
	
    
    /**
     * An Alert popped from history is shown over the entry beneath it, so every Alert pushed must
     * have another displayable pushed before it. depth drops on every call, but never below 0,
     * so show() after a back() on an empty history still shows its screen at once.
     */
    public static void back() {
        Display display = Display.getDisplay(midlet);
        current = null;
        if (!history.empty()) {
            current = (Displayable) history.pop();
            if (current instanceof Alert) {
                Alert alert = (Alert) current;
                // The entry beneath the Alert is the screen the Alert dismisses to.
                current = (Displayable) history.pop();
                display.setCurrent(alert, current);
            } else {
                display.setCurrent(current);
            }
        }
        if (depth > 0) {
            depth--;
        }
    }
	
    
    /**
     * Returns false without trying when the platform string contains the model name tested, and
     * also when the call throws. Catching Throwable covers Errors as well as Exceptions.
     */
    public static boolean enableFullScreen(Canvas canvas) {
        String platform = System.getProperty("microedition.platform");
        if (platform == null || platform.indexOf("Nokia6600") == -1) {
            try {
                canvas.setFullScreenMode(true);
                return true;
            } catch (Throwable t) {
                return false;
            }
        } else {
            return false;
        }
    }
	
	
    public static boolean openUrl(String url) {
    	try {
            // platformRequest returns true when the MIDlet must exit before the request is served,
            // and the platform flag forces that exit too. The result is true whenever nothing is
            // thrown, whether or not the MIDlet exits.
            if (midlet.platformRequest(url) || sonyEricsson) {
                midlet.notifyDestroyed();
            }
            return true;
    	} catch (Exception e) {
    		return false;
    	}
    }
 
	
    public static void showError(String message, Throwable cause) {
        Alert alert = new Alert("error", message, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(midlet).setCurrent(alert);
    }
	
	
    public static DataInputStream toDataInput(byte[] data, int off, int len) {
        return new DataInputStream(new ByteArrayInputStream(data, off, len));
    }
 
    public void start() {
        if (!started) {
            started = true;
            pauseGame();
            resumeGame();
        }
    }
	
	
    public void exitApp() {
        ((NimMidlet) midlet).exit();
    }
    
    /**
     * Discards amount bytes by reading them into the shared 32-byte buffer, so 70 bytes are read
     * as 32, 32 and 6. A zero or negative amount reads nothing, and readFully throws EOFException
     * if the input ends first.
     */
    public static final void skipFully(DataInput in, int amount) throws IOException {
        while (amount > 0) {
            int size = Math.min(amount, buffer.length);
            in.readFully(buffer, 0, size);
            amount -= size;
        }
    }
    
    // Base64 alphabet and its reverse lookup table (-1 for characters outside the alphabet)
    public static final char[] base64Chars = new char[64];
    
    /**
     * Indexed by character code 0 to 127, giving the 6-bit value, e.g. 'a' gives 26; -1 marks
     * characters outside the alphabet.
     */
    public static final byte[] base64Reverse;
    
    static {
	    // Fills indices in order: A to Z get 0 to 25, a to z 26 to 51, digits 52 to 61, then '+'
	    // 62 and '/' 63.
	    int pos = 0;
	    for (char c = 'A'; c <= 'Z'; c++) {
	        base64Chars[pos++] = c;
	    }
	    for (char c = 'a'; c <= 'z'; c++) {
	        base64Chars[pos++] = c;
	    }
	    for (char c = '0'; c <= '9'; c++) {
	        base64Chars[pos++] = c;
	    }
	    base64Chars[pos++] = '+';
	    base64Chars[pos++] = '/';

	    base64Reverse = new byte[128];
	    for (int i = 0; i < base64Reverse.length; i++) {
	        base64Reverse[i] = -1;
	    }
	    for (int i = 0; i < 64; i++) {
	        base64Reverse[base64Chars[i]] = (byte) i;
	    }
	}
}
