/*
 * Pins split's edge cases: leading, trailing and repeated separators give no empty pieces, and
 * input with no pieces at all gives one empty string rather than none.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StringSplitterTest {

    @Test
    public void emptyPiecesAreDroppedAndNothingGivesOneEmptyString() {
        assertArrayEquals(new String[] {"a", "b"}, StringSplitter.split("a,,b", ','));
        assertArrayEquals(new String[] {"a", "b"}, StringSplitter.split(",a,b,", ','));
        assertArrayEquals(new String[] {"a b"}, StringSplitter.split("a b", ','));
        assertArrayEquals(new String[] {""}, StringSplitter.split(",,,", ','));
        assertArrayEquals(new String[] {""}, StringSplitter.split("", ','));
    }
}
