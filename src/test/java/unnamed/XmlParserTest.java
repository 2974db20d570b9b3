/*
 * Checks XmlParser by parsing ISO-8859-1 bytes and writing each listener callback into one string:
 * '<' and the name for a start tag, '>' and the name for an end tag, and [name=value] for text.
 * Only the whole string is compared, so the order of events matters as much as their content.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class XmlParserTest {
    static String events(String xml, int bufferSize) throws Exception {
        final StringBuffer sb = new StringBuffer();
        final XmlParser parser = new XmlParser();
        parser.parse(new ByteArrayInputStream(xml.getBytes("ISO-8859-1")), new ResponseListener() {
            public void onStart(String name) {
                sb.append("<").append(name);
            }

            public void onEnd(String name) {
                sb.append(">").append(name);
                // Calling stop from inside onEnd checks that the parser halts partway through,
                // with no events after </stop>.
                if (name.equals("stop")) {
                    parser.stop();
                }
            }

            public void onField(String name, String value) {
                sb.append("[").append(name).append("=").append(value).append("]");
            }
        }, bufferSize);
        return sb.toString();
    }

    @Test
    public void reportsTagsAndTextAcrossReads() throws Exception {
        String xml = "<r><a>1</a><b>two words/x</b></r>";
        String expected = "<r<a[a=1]>a<b[b=two words/x]>b>r";
        assertEquals(expected, events(xml, 1024));
        // A 3-byte buffer splits tags and text across reads, yet the events must match the
        // 1024-byte run exactly.
        assertEquals(expected, events(xml, 3));
    }

    @Test
    public void aByteAbove0x7FIsTheCharOfThatValue() throws Exception {
        // In ISO-8859-1 é is the single byte 0xE9, and it must come back as the char U+00E9.
        assertEquals("<n[n=caf\u00e9]>n", events("<n>caf\u00e9</n>", 1024));
    }

    @Test
    public void selfClosingElementsStartAndEnd() throws Exception {
        // Attributes give no event, and each self-closing tag, with or without a space, gives just
        // a start and an end.
        assertEquals("<r<f>f<g>g<h[h=x]>h>r", events("<r><f id=\"7\"/><g /><h>x</h></r>", 1024));
        assertEquals("<r<e>e>r", events("<r><e/></r>", 1024));
    }

    @Test
    public void whitespaceTextIsReportedAndStopEndsTheParse() throws Exception {
        // The newline after <r> is reported as a field of r, and nothing after stop's end appears,
        // so a is never seen.
        assertEquals("<r[r=\n]<stop>stop", events("<r>\n<stop></stop><a>1</a></r>", 1024));
    }
}
