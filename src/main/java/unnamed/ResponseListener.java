package unnamed;

/**
 * Receives what XmlParser reads: element starts and ends, and the text of an element as a field.
 */
public interface ResponseListener {
    void onStart(String name);

    void onEnd(String name);

    void onField(String name, String value);
}
