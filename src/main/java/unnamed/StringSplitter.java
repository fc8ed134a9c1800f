/*
 * Splits a string on one separator character and drops empty pieces, so "a,,b," gives {"a", "b"}.
 */
package unnamed;

import java.util.Vector;

public final class StringSplitter {
    public static String[] split(String s, char chSep) {
        StringBuffer sb = new StringBuffer();
        Vector vector = new Vector();
        String[] strArray = null;
        for (int i = 0; i < s.length(); i++) {
            if(s.charAt(i) != chSep) {
                sb.append(s.charAt(i));                
            } else {
                if (sb.length() > 0) {
                    vector.addElement(sb.toString());
                }
                sb = new StringBuffer();
            }
        }
        if (sb.length() > 0)
            vector.addElement(sb.toString());
        // With no non-empty piece, e.g. "" or ",,", the result is a one-element array holding an
        // empty string, never a zero-length array.
        if (vector.size() == 0) {
            strArray = new String[1];
            strArray[0] = "";
        } else {
            strArray = new String[vector.size()];
            vector.copyInto(strArray);
        }
        return strArray;
    }
}
