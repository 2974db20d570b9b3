/*
 * Checks PrefStore lookups. A store built with a parent falls back to the parent's keys, init
 * merges a resource without overwriting stored values, and typed getters return the caller's
 * default for missing or unparsable values. The "text" resource is expected to define t.ok as OK
 * and t.back as Back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PrefStoreTest {
    @Test
    public void readsFallBackToTheParent() {
        PrefStore base = new PrefStore("text");
        base.open();
        PrefStore locale = new PrefStore(base, "text_xx");
        locale.open();
        assertEquals("OK", locale.read("t.ok"));
        // put on the child changes only the child, so the parent still reads OK afterwards.
        locale.put("t.ok", "Okay");
        assertEquals("Okay", locale.getString("t.ok"));
        assertEquals("OK", base.getString("t.ok"));
        assertNull(locale.read("missing"));
        assertFalse(locale.contains("missing"));
        assertEquals("none", locale.getString("missing", "none"));
        // Comment lines are not read as keys.
        assertFalse(base.contains("# Base text bundle; text_<locale> may override any key."));
    }

    @Test
    public void initKeepsStoredValuesOverTheResource() {
        PrefStore store = new PrefStore("text");
        store.put("t.ok", "Stored");
        store.init();
        // The value put before init survives it, while t.back still comes in from the resource.
        assertEquals("Stored", store.read("t.ok"));
        assertEquals("Back", store.read("t.back"));
        PrefStore missing = new PrefStore("no-such-resource");
        // A resource that does not exist opens as an empty store rather than throwing.
        missing.open();
        assertFalse(missing.contains("t.ok"));
    }

    @Test
    public void valuesThatDoNotParseGiveTheDefault() {
        PrefStore s = new PrefStore("test");
        // An Integer value is read by getInt as well, so stored values need not be strings.
        s.put("count", new Integer(7));
        s.put("bad", "12x");
        s.put("colour", "3b5998");
        s.put("flag", "TRUE");
        // 9000000000 is beyond the int range, so it is read back with getLong.
        s.put("size", "9000000000");
        assertEquals(7, s.getInt("count", 1));
        assertEquals(1, s.getInt("bad", 1));
        assertEquals(1, s.getInt("absent", 1));
        assertEquals(0x3b5998, s.getIntRadix("colour", 0, 16));
        assertEquals(5, s.getIntRadix("bad", 5, 10));
        assertEquals(9000000000L, s.getLong("size", 0));
        assertEquals(3L, s.getLong("bad", 3));
        assertTrue(s.getBoolean("flag", false));
        // "bad" is neither true nor false, so the default true comes back, while "TRUE" above is
        // read as true whatever its case.
        assertTrue(s.getBoolean("bad", true));
        assertFalse(s.getBoolean("absent", false));
    }
}
