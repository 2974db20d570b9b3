/*
 * Checks that a SimpleCache of ten slots keeps one entry per slot, that a newer key in an occupied
 * slot evicts the older one, and that clear empties every slot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SimpleCacheTest {
    @Test
    public void oneEntryASlotAndClearEmptiesAll() {
        SimpleCache cache = new SimpleCache(10);
        cache.put(new Integer(3), "three");
        cache.put(new Integer(-27), "seven");
        assertEquals("three", cache.get(new Integer(3)));
        assertEquals("seven", cache.get(new Integer(-27)));
        assertEquals(2, cache.size());
        // -23 falls in 3's slot and replaces it.
        cache.put(new Integer(-23), "minus");
        assertNull(cache.get(new Integer(3)));
        assertEquals("minus", cache.get(new Integer(-23)));
        // The size stays 2 after the collision because the replaced entry is dropped, not kept
        // alongside.
        assertEquals(2, cache.size());
        cache.clear();
        assertEquals(0, cache.size());
        assertNull(cache.get(new Integer(-27)));
    }
}
