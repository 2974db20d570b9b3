/*
 * A fixed-size cache held in two parallel arrays, with one slot per hash position. A put whose key
 * lands on a filled slot overwrites it, and get returns null when the slot holds a different key.
 */
package unnamed;

public final class SimpleCache {
    private Object[] keys;
    private Object[] values;

    public SimpleCache(int size) {
        keys = new Object[size];
        values = new Object[size];
    }

    public final void put(Object key, Object value) {
        // The modulo is taken before abs, so negative hash codes still give an index in 0..size-1.
        // For example, hash -13 with size 10 gives -3, then index 3. A null key throws, and size 0
        // throws ArithmeticException.
        int ix = Math.abs(key.hashCode() % keys.length);
        keys[ix] = key;
        values[ix] = value;
    }

    public final Object get(Object key) {
        int ix = Math.abs(key.hashCode() % keys.length);
        if (key.equals(keys[ix])) {
            return values[ix];
        }
        return null;
    }

    public final int size() {
        int count = 0;
        for (int i = 0; i < keys.length; i++) {
            // Counts slots with a non-null value, so an entry stored with a null value is not
            // counted.
            if (values[i] != null) {
                ++count;
            }
        }
        return count;
    }

    public final void clear() {
        for (int i = 0; i < keys.length; i++) {
            keys[i] = null;
            values[i] = null;
        }
    }

}
