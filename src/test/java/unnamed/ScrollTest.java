/*
 * Checks the scroll pane's focus moves, paging and bar drawing on three screens, and calls its
 * public methods directly. The list helper builds a pane of twenty one-line items with any scroll
 * attributes. cell builds inline items 60 wide. item reaches a child of the pane's list.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 7, the scroll pane, and job 13, the toolkit's public calls that no element makes. */
public class ScrollTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start(null, Host.PAGE,
                "list", list("width='4' background='cccccc' color='333333'"),
                "bars", list("up-arrow='arrUp' down-arrow='arrDwn' scroller='f1' background-image='logo'"),
                "rows", "<scroll><list>" + cell("a") + cell("b") + "<br/>" + cell("c") + cell("d") + "</list></scroll>");
    }

    static String cell(String text) {
        // Each cell is inline and 60 wide, so cells sit side by side until a br starts the next
        // row; in rows, index 2 is that br.
        return "<item display='inline' width='60'><none/><label text='" + text + "'/></item>";
    }

    static String list(String attributes) {
        StringBuffer xml = new StringBuffer("<scroll " + attributes + "><list>");
        for (int i = 0; i < 20; i++) {
            // The id attribute equals the index, which the findById check relies on.
            xml.append("<item id='" + i + "'><none/><label text='item " + i + "'/></item>");
        }
        return xml.append("</list></scroll>").toString();
    }

    static Component item(ScrollPane pane, int i) {
        return pane.getChild(0).getChild(i);
    }

    @Test
    public void downAndUpMoveTheFocusPagingWhenOutOfViewWithThePlainBar() throws Exception {
        ScrollPane pane = (ScrollPane) Host.show("list");
        assertSame(item(pane, 0), pane.current);
        // With a bar width of 4, x 174 is expected to fall in the bar: 333333 marks the thumb
        // there and cccccc the track.
        assertEquals(0x333333, Host.pixel(174, 1));
        int n = 0;
        // DOWN is pressed while the current item is still fully inside the pane, so the last press
        // lands on the first item that crosses the bottom edge, which pages the view.
        while (item(pane, n).top + item(pane, n).height <= pane.height) {
            Host.press(Host.DOWN);
            n++;
            assertSame(item(pane, n), pane.current);
        }
        // At that point the view is expected to have paged by 20 pixels.
        assertEquals(20, pane.scrollOffset);
        assertEquals(0xcccccc, Host.pixel(174, 1));
        assertEquals(0x333333, Host.pixel(174, 30));
        while (n > 0) {
            Host.press(Host.UP);
            assertSame(item(pane, --n), pane.current);
        }
        assertEquals(0, pane.scrollOffset);
    }

    @Test
    public void pagingStopsAtTheEndAndSidewaysKeysFollowChildOrder() throws Exception {
        ScrollPane pane = (ScrollPane) Host.show("list");
        // 25 presses outnumber the 20 items, so RIGHT stops at the last one and the offset stops
        // at contentHeight minus height, the largest offset.
        for (int i = 0; i < 25; i++) {
            Host.press(Host.RIGHT);
        }
        assertSame(item(pane, 19), pane.current);
        assertEquals(pane.contentHeight - pane.height, pane.scrollOffset);
        Host.press(Host.LEFT);
        assertSame(item(pane, 18), pane.current);
    }

    @Test
    public void upAndDownPickTheNearestItemOfTheNextRow() throws Exception {
        ScrollPane pane = (ScrollPane) Host.show("rows");
        Host.press(Host.RIGHT);
        assertSame(item(pane, 1), pane.current);
        Host.press(Host.DOWN);
        // From b, the second cell of row one, DOWN is expected to pick d, the nearest item of the
        // next row.
        assertSame(item(pane, 4), pane.current);
        Host.press(Host.LEFT);
        assertSame(item(pane, 3), pane.current);
        Host.press(Host.UP);
        // UP from c, the first cell of row two, is expected to pick a.
        assertSame(item(pane, 0), pane.current);
    }

    @Test
    public void imageBarDrawsTrackArrowAndThumb() throws Exception {
        ScrollPane pane = (ScrollPane) Host.show("bars");
        int barX = pane.width - 16;
        // Three heights in the image bar, 16 pixels in from the right edge, are expected to show
        // three different colours.
        assertEquals(0x00ff00, Host.pixel(barX + 1, 1));
        assertEquals(0xff0000, Host.pixel(barX + 1, 7));
        assertEquals(0x00ffff, Host.pixel(barX + 1, 100));
    }

    @Test
    public void publicCallsMoveScrollMarkFindCentreDrawAndConvert() throws Exception {
        ScrollPane pane = (ScrollPane) Host.show("list");
        // moveFocus to item 11 is expected both to focus it and to scroll to offset 20.
        pane.moveFocus(item(pane, 11), 0);
        assertSame(item(pane, 11), pane.current);
        assertEquals(20, pane.scrollOffset);
        // setCurrent moves the focused flag from the old item to the new one.
        pane.setCurrent(item(pane, 0));
        assertTrue(item(pane, 0).focused);
        assertFalse(item(pane, 11).focused);
        pane.scrollIntoView(item(pane, 19), 0);
        assertEquals(pane.contentHeight - pane.height, pane.scrollOffset);

        TextBlock label = (TextBlock) item(pane, 3).getChild(0);
        label.setTextCentered("centred");
        assertEquals((ScreenNode.screenWidth - label.getChild(0).width) / 2, label.getChild(0).left);
        // Clearing dirty first shows that markDirty on a nested label sets the flag on the shown
        // scene.
        Host.scene().dirty = false;
        ScrollPane.markDirty(label);
        assertTrue(Host.scene().dirty);
        // findById matches the numeric id attribute, so id 7 gives the item at index 7.
        assertSame(item(pane, 7), Component.findById(pane, 7));

        Image image = Image.createImage(20, 20);
        // Draws H in the small font into a fresh image and expects at least one pure black pixel.
        FontRegistry.smallFont.drawString(image.getGraphics(), "H", 0, 0, 20);
        int[] rgb = new int[400];
        image.getRGB(rgb, 0, 20, 0, 0, 20, 20);
        boolean inked = false;
        for (int i = 0; i < rgb.length; i++) {
            inked |= (rgb[i] & 0xffffff) == 0;
        }
        assertTrue(inked);
        // The byte helpers put the first byte highest and take each byte as unsigned: 0x80, 0xff,
        // 0x00, 0x01 give 0x80ff0001.
        assertEquals(0x12ff, StringTable.bytesToShort((byte) 0x12, (byte) 0xff));
        assertEquals(0x80ff0001, StringTable.bytesToInt((byte) 0x80, (byte) 0xff, (byte) 0, (byte) 1));
    }
}
