/*
 * Feeds a canned XML reply through XmlParser into SearchResultParser and FileListRequest and
 * checks what they fill. parse calls prepare first because it creates the response that the field
 * callbacks write into. PAGE declares page 1 of 3 with two file entries, the second carrying only
 * a few fields, plus a top-level name that must not become a file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class RequestsTest {
    static final String PAGE = "<response><api_statuscode>OK</api_statuscode><name>ignored</name>"
        + "<totalpages>3</totalpages><pagenumber>1</pagenumber><pagesize>2</pagesize>"
        + "<file><name>a.png</name><displayname>A</displayname><mimetype>image/png</mimetype>"
        + "<type>2</type><id>7</id><size>1536</size><modified>1000</modified>"
        + "<obfuscatedid>c1x</obfuscatedid><magic>catalogue</magic></file>"
        + "<file><name>b.wav</name><type>16</type><id>8</id></file></response>";

    static int ticks;

    static AlertListener counter = new AlertListener() {
        public void onTick(Object request, Object file, long count) {
            // ticks keeps only the latest count passed to onTick, so 2 after parsing means the
            // last report counted two files.
            ticks = (int) count;
        }

        public void onConfirm(Object request, Object data) {
        }

        public void onStart(Object request, Object data) {
        }
    };

    static void parse(HttpRequest request, String xml) throws Exception {
        request.prepare();
        new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), request, 64);
    }

    @Test
    public void searchReplyFillsFilesAndServerPaging() throws Exception {
        SearchResultParser search = new SearchResultParser(counter, "a", 0, 10);
        parse(search, PAGE);
        assertTrue(search.response.isOk());
        assertEquals(2, search.response.items.size());
        assertEquals(2, ticks);
        RemoteFile a = (RemoteFile) search.response.items.elementAt(0);
        assertEquals("a.png", a.fileName);
        assertEquals("A", a.displayName);
        assertEquals("image/png", a.mimeType);
        assertEquals(2, a.type);
        assertEquals(7, a.id);
        assertEquals(1536, a.size);
        assertEquals(1000, a.timestamp);
        assertEquals("c1x", a.obfuscatedId);
        assertEquals("catalogue", a.magic);
        // The server's page number replaces the requested one.
        assertEquals(1, search.pageNumber);
        // Page 1 of 3, counting from 0, has both a next and a previous page. nextPage reaches 2,
        // the last page, and three previousPage calls stop at 0 instead of going negative.
        assertTrue(search.hasMorePages());
        assertTrue(search.hasPreviousPage());
        search.nextPage();
        assertFalse(search.hasMorePages());
        search.previousPage();
        search.previousPage();
        search.previousPage();
        assertEquals(0, search.pageNumber);
        assertFalse(search.hasPreviousPage());
    }

    @Test
    public void fileListPagesTheSameWay() throws Exception {
        FileListRequest list = new FileListRequest(counter, 0, 10);
        parse(list, PAGE);
        assertEquals(2, list.response.items.size());
        assertEquals(3, list.getTotalPages());
        assertTrue(list.hasNextPage());
        list.nextPage();
        assertFalse(list.hasNextPage());
        assertEquals("/getfilelist", list.path);
    }

    @Test(expected = NumberFormatException.class)
    public void aNumericFieldThatDoesNotParseThrows() throws Exception {
        // A size of "big" throws NumberFormatException out of parse rather than being skipped.
        parse(new FileListRequest(counter, 0, 10), "<r><file><size>big</size></file></r>");
    }
}
