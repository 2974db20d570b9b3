/*
 * A streaming tag-and-text scanner. It reads the stream in chunks of bufferSize, treats each byte
 * as one char and feeds it to a small state machine that calls onStart, onField and onEnd on the
 * listener. States: -1 before the first tag, 0 tag name, 1 inside the tag after a space, 2 after
 * '=', 3 text after '>', 4 closing tag name. stop() sets a flag that is checked before each read
 * and each byte, so parsing ends between bytes. A multi-byte UTF-8 character arrives as several
 * separate chars.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class XmlParser {
    private StringBuffer name = new StringBuffer();
    private StringBuffer attribute = new StringBuffer();
    private StringBuffer value = new StringBuffer();
    private int state = -1;
    private char pending = 0;
    private boolean nameEmitted = false;
    private boolean stopped = false;

    public XmlParser() {

    }

    public final void stop() {
        stopped = true;
    }

    public final void parse(InputStream stream, ResponseListener listener, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int bytesRead;
        // Set when the next byte must be dropped: the opening quote after '=', or the '>' after a
        // self-closing '/'.
        boolean skipNext = false;

        while (!stopped && (bytesRead = stream.read(buffer)) != -1) {
            for (int i = 0; !stopped && i < bytesRead; i++) {
                char b = (char) (buffer[i] & 0xFF);

                if (skipNext) {
                    skipNext = false;
                    continue;
                }

                // For "<a>hi</a>", '>' calls onStart("a"), then "hi" collects in value. This '<'
                // emits onField("a", "hi"), and the '/' and '>' that follow call onEnd("a"). Text
                // that is empty between tags produces no onField.
                if (state == 3
                        && b == '<') {
                    state = 0;
                    nameEmitted = false;

                    if (value.length() > 0) {
                        listener.onField(name.toString(), value.toString());
                    }

                    value.setLength(0);
                    name.setLength(0);
                } else if (b == '<') {
                    nameEmitted = false;
                    state = 0;
                    name.setLength(0);
                    pending = '<';
                } else if (state == 0
                        && b == ' ') {
                    // A space ends the tag name, and onStart fires once, before any attributes.
                    state = 1;

                    if (!nameEmitted) {
                        listener.onStart(name.toString());
                        nameEmitted = true;
                    }
                } else if (state == 0
                        && b == '/') {
                    // A '/' right after '<', with no name yet, begins a closing tag.
                    if (pending == '<' && name.length() == 0) {
                        pending = 0;
                        state = 4;
                    } else {
                        // self-closing tag
                        if (name.length() > 0) {
                            if (!nameEmitted) {
                                listener.onStart(name.toString());
                            }
                            // Drops the '>' that follows, so it does not fire onStart again.
                            skipNext = true;
                            listener.onEnd(name.toString());
                            name.setLength(0);
                        }
                    }
                } else if (state == 1
                        && b == '/') {
                    // self-closing tag
                    if (name.length() > 0) {
                        // The tag was already started at the space, so only onEnd is needed here.
                        skipNext = true;
                        listener.onEnd(name.toString());
                        name.setLength(0);
                    }
                } else if (state == 1
                        && b == '=') {
                    state = 2;
                    // Skips the opening quote of the attribute value.
                    skipNext = true;
                } else if (state == 2
                        && b == '"') {
                    // The closing quote returns to state 0 and discards the collected attribute
                    // name and value.
                    state = 0;
                    value.setLength(0);
                    attribute.setLength(0);
                } else if (state == 4
                        && b == '>') {
                    listener.onEnd(name.toString());
                    name.setLength(0);
                    nameEmitted = false;
                } else if (b == '>') {
                    // Text after '>' collects in value until the next '<'.
                    state = 3;

                    if (!nameEmitted) {
                        listener.onStart(name.toString());
                        nameEmitted = true;
                    }
                } else {
                    // No case handles state -1, so bytes before the first '<' are ignored.
                    switch (state) {
                        case 0:
                            // name
                            name.append(b);
                            break;
                        case 1:
                            // attribute
                            attribute.append(b);
                            break;
                        case 2:
                            // value
                            value.append(b);
                            break;
                        case 3:
                            // innerText
                            value.append(b);
                            break;
                        case 4:
                            // endName
                            name.append(b);
                            break;
                    }
                }
            }
        }
    }
}
