package unnamed;

/**
 * Fixed-size, direct-mapped store with one slot per hash and no probing. A new key in a slot
 * replaces the old entry. With 10 slots, hash -23 gives -3 and then slot 3. Size 0 makes put and
 * get throw ArithmeticException.
 */
public final class SimpleCache {
    private Object[] keys;
    private Object[] values;

    public SimpleCache(int size) {
        keys = new Object[size];
        values = new Object[size];
    }

    /**
     * The lookup key goes into values and the value into keys; get compares against values in the
     * same order.
     */
    public final void put(Object obj, Object vl2) {
        int ix = Math.abs(obj.hashCode() % keys.length);
        values[ix] = obj;
        keys[ix] = vl2;
    }

    public final Object get(Object obj) {
        int ix = Math.abs(obj.hashCode() % keys.length);
        if (obj.equals(values[ix])) {
            return keys[ix];
        }
        return null;
    }

    public final int size() {
        int count = 0;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null) {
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
