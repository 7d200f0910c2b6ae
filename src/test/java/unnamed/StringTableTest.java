/*
 * Builds string tables and node bytes with the Data helper, loads them into StringTable, and
 * checks index lookup and node reading. load hands back its own list because the tests expect
 * Data.dict to leave it in table order. The lookups then use that order as the expected index.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The string table's order and lookup, and the node format. */
public class StringTableTest {

    static List<String> load(List<String> names) throws Exception {
        byte[] table = Data.dict(names);
        // Offset 0 is passed with the stream, and the strings are read back with the same 0.
        StringTable.loadTable(new DataInputStream(new ByteArrayInputStream(table)), 0);
        return names;
    }

    @Test
    public void lookupFindsEveryNameInTableOrder() throws Exception {
        List<String> names = load(new ArrayList<String>(Arrays.asList("label", "\u00e9", "ab", "a", "zz", "B")));
        // The expected order sorts by length and then by character value: the one-character names
        // B, a and é come before ab and zz, and label comes last.
        assertEquals(Arrays.asList("B", "a", "\u00e9", "ab", "zz", "label"), names);
        for (int i = 0; i < names.size(); i++) {
            // getString takes the negated index, so index 3 is read as -3.
            assertEquals(i, ScreenNode.lookupIndex(names.get(i)));
            assertEquals(names.get(i), StringTable.getString(-i, 0));
        }
        // A case variant and a longer name that starts with a known one both give -1.
        assertEquals(-1, ScreenNode.lookupIndex("b"));
        assertEquals(-1, ScreenNode.lookupIndex("abc"));
    }

    @Test
    public void lookupFindsNamesPastByte32767() throws Exception {
        List<String> names = new ArrayList<String>();
        // Each name has ten characters, so the checked range, indexes 3200 to 3399, is where the
        // running total of name characters crosses 32767.
        for (int i = 0; i < 5000; i++) {
            names.add("name" + (100000 + i));
        }
        load(names);
        for (int i = 3200; i < 3400; i++) {
            assertEquals(i, ScreenNode.lookupIndex(names.get(i)));
        }
        assertEquals(4999, ScreenNode.lookupIndex(names.get(4999)));
    }

    @Test
    public void readNodeReadsNamesAttributesTextAndChildren() throws Exception {
        List<String> names = new ArrayList<String>(Arrays.asList("show", "screen", "item", "label", "text"));
        load(names);
        // node encodes the parsed element with indexes into the loaded names, so every element and
        // attribute name must be in the table.
        byte[] node = Data.node(Data.parse("<item><show screen='second'>Go on</show><label text='x'/></item>"), names);
        ScreenNode item = ScreenNode.readNode(new DataInputStream(new ByteArrayInputStream(node)));
        assertEquals("item", item.getName());
        assertEquals(2, item.getChildCount());
        ScreenNode show = item.getChild(0);
        assertSame(item, show.parent);
        assertEquals("show", show.getName());
        assertEquals("second", show.getAttr("screen"));
        // Element text is read apart from attributes, so show has no text attribute.
        assertEquals("Go on", show.getText());
        assertNull(show.getAttr("text"));
        assertNull(show.getAttr("absent"));
        assertEquals("x", item.getChild(1).getAttr("text"));
    }
}
