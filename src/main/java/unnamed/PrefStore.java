package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * String key/value store. open() reads the jar resource of its name (key=value lines, UTF-8),
 * load() and save() keep it in the record store of its name. Reads of a missing key fall back to
 * the parent store, when there is one.
 */
public final class PrefStore {
    private String name;
    private PrefStore parent;
    private Hashtable values = new Hashtable();

    public PrefStore(String name) {
        this.name = name;
    }

    public PrefStore(PrefStore parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public final void open() {
        readResource(values, true);
    }

    /**
     * Lays the jar resource under the stored values as defaults: a stored key wins.
     */
    public final void init() {
        readResource(values, false);
    }

    /**
     * A missing resource leaves the store as it was. Blank lines, lines starting with '#' and
     * lines without '=' are skipped.
     */
    private void readResource(Hashtable into, boolean overwrite) {
        InputStream in = getClass().getResourceAsStream("/" + name);
        if (in == null) {
            return;
        }
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                if (c == '\n' || c == -1) {
                    String s = line.toString().trim();
                    int eq = s.indexOf('=');
                    if (eq > 0 && !s.startsWith("#")) {
                        String key = s.substring(0, eq).trim();
                        if (overwrite || !into.containsKey(key)) {
                            into.put(key, s.substring(eq + 1).trim());
                        }
                    }
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the pairs saved by save(); a missing or unreadable store leaves the values as they
     * are.
     */
    public final void load() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            if (re.hasNextElement()) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(re.nextRecord()));
                for (int i = in.readInt(); i > 0; i--) {
                    values.put(in.readUTF(), in.readUTF());
                }
            }
            re.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(rs);
        }
    }

    /**
     * Writes every pair, as text, into the first record of the store.
     */
    public final synchronized void save() {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration e = values.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                out.writeUTF(key.toString());
                out.writeUTF(values.get(key).toString());
            }
            byte[] data = bytes.toByteArray();
            rs = RecordStore.openRecordStore(name, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            if (re.hasNextElement()) {
                rs.setRecord(re.nextRecordId(), data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            re.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(rs);
        }
    }

    private static void close(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null when neither this store nor its parent has the key.
     */
    public final String read(String key) {
        Object value = values.get(key);
        if (value != null) {
            return value.toString();
        }
        return parent == null ? null : parent.read(key);
    }

    public final void put(String key, Object value) {
        values.put(key, value);
    }

    public final boolean contains(String key) {
        return read(key) != null;
    }

    public final String getString(String key) {
        return read(key);
    }

    public final String getString(String key, String defaultValue) {
        String value = read(key);
        return value == null ? defaultValue : value;
    }

    public final int getInt(String key, int defaultValue) {
        return getIntRadix(key, defaultValue, 10);
    }

    /**
     * The default is given for a missing key and for a value that does not parse.
     */
    public final int getIntRadix(String key, int defaultValue, int radix) {
        try {
            return Integer.parseInt(read(key).trim(), radix);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(read(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Only "true" and "false" parse, ignoring case.
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        String value = read(key);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }
}
