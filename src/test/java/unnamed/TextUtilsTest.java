/*
 * Pins the output of three TextUtils helpers: which characters urlEncode escapes, soundex codes,
 * and where formatSize switches units and how it rounds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilsTest {
    @Test
    public void urlEncodeEscapesOnlyTheListedCharacters() {
        // é, _, . and - pass through unescaped, and + comes out as %2b in lowercase hex while the
        // other escapes use uppercase.
        assertEquals("a%20b%26c%3Dd%2Fe%3F%2b%2D_.é", TextUtils.urlEncode("a b&c=d/e?+-_.é"));
    }

    @Test
    public void soundexCodesLettersOfOneCodeOnce() {
        assertEquals("J250", TextUtils.soundex("Jackson"));
        assertEquals("P236", TextUtils.soundex("Pfister"));
    }

    @Test
    public void formatSizeUsesStrictThresholdsAndRoundsUp() {
        // 1024 stays in bytes because the KB unit needs more than 1024. 1025/1024 is about
        // 1.00098, which rounds up to 1.01.
        assertEquals("1024.0b", TextUtils.formatSize(1024));
        assertEquals("1.01KB", TextUtils.formatSize(1025));
        assertEquals("1.5KB", TextUtils.formatSize(1536));
        assertEquals("3.0MB", TextUtils.formatSize(3 * 1024 * 1024));
        assertEquals("2.0GB", TextUtils.formatSize(2L * 1024 * 1024 * 1024));
    }
}
