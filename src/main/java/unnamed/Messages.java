/*
 * Builds a key-to-text table once, when the class is first used, by reading the whole resource
 * into bytes, decoding it as UTF-8 and splitting it into lines; getText then looks keys up in it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's texts, read once from /mensajes.txt: one key=value line a text, in UTF-8.
 */
public final class Messages {
    private static final Hashtable texts = load();

    /**
     * A key with no text gives the key itself.
     */
    public static String getText(String key) {
        String text = (String) texts.get(key);
        return text == null ? key : text;
    }

    private static Hashtable load() {
        Hashtable table = new Hashtable();
        try {
            InputStream in = Messages.class.getResourceAsStream("/mensajes.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            String[] lines = StringSplitter.split(new String(bytes.toByteArray(), "UTF-8"), '\n');
            for (int i = 0; i < lines.length; i++) {
                int equals = lines[i].indexOf('=');
                // A line with no '=' or starting with '=' is skipped; the value is everything
                // after the first '=', so it may hold more '='. A later duplicate key replaces an
                // earlier one.
                if (equals > 0) {
                    table.put(lines[i].substring(0, equals), lines[i].substring(equals + 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return table;
    }
}
