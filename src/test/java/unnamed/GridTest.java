/*
 * Shows grid screens over the plain first page and checks focus moves by position as well as
 * layout through drawn pixels. Host.IMAGES supplies a 20x20 blue selector, 6x6 green arrow parts
 * arr* and 10x10 icons. The rows are 30 pixels high and the cells 20 pixels wide, as the asserts
 * show.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 6: the grid menu, its layout, arrows and moves by position. */
public class GridTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start(null, Host.PAGE,
                "grid2", grid(2, 4), "grid3", grid(3, 4));
    }

    /**
     * Also used by CarouselTest. The colums and selector attributes and the arr prefix are passed
     * as written; each item is a row of none, an icon and a label.
     */
    static String grid(int columns, int items) {
        StringBuffer xml = new StringBuffer("<scroll><tablemenu colums='" + columns + "' selector='selector' arrow='arr'>");
        for (int i = 0; i < items; i++) {
            xml.append("<row><none/><img src='icon'/><label text='" + i + "'/></row>");
        }
        return xml.append("</tablemenu></scroll>").toString();
    }

    @Test
    public void arrowsPointToNeighboursAndKeysMoveByPosition() throws Exception {
        // Four items in two columns make a 2x2 grid with the first cell focused.
        ScrollPane pane = (ScrollPane) Host.show("grid2");
        Component grid = pane.getChild(0);
        Component topLeft = grid.getChild(0), topRight = grid.getChild(1);
        Component bottomLeft = grid.getChild(2), bottomRight = grid.getChild(3);
        assertSame(topLeft, pane.current);
        // The selector is drawn on the focused cell, with green arrows to its right and below. Its
        // left shows white because no cell lies there.
        assertEquals(0x0000ff, Host.pixel(topLeft.left + 1, topLeft.top + 1));
        assertEquals(0x00ff00, Host.pixel(topLeft.left + 22, topLeft.top + 10));
        assertEquals(0x00ff00, Host.pixel(topLeft.left + 10, topLeft.top + 22));
        assertEquals(0xffffff, Host.pixel(topLeft.left - 3, topLeft.top + 10));
        Host.press(Host.RIGHT);
        assertSame(topRight, pane.current);
        // Once the focus has a left neighbour, an arrow appears to its left.
        assertEquals(0x00ff00, Host.pixel(topRight.left - 3, topRight.top + 10));
        Host.press(Host.DOWN);
        assertSame(bottomRight, pane.current);
        Host.press(Host.LEFT);
        assertSame(bottomLeft, pane.current);
        Host.press(Host.UP);
        assertSame(topLeft, pane.current);
    }

    @Test
    public void cellsTakeColumnsAndALoneLastItemOfThreeColumnsIsCentred() throws Exception {
        Component grid = Host.show("grid3").getChild(0);
        int column = ScreenNode.screenWidth / 3;
        // Four items in three columns make two rows of 30 pixels.
        assertEquals(2 * 30, grid.height);
        int first = grid.getChild(0).left;
        // A cell is centred in its column; with a width of 240 the column is 80 wide and the
        // offset is 30.
        assertEquals(grid.left + (column - 20) / 2, first);
        assertEquals(first + column, grid.getChild(1).left);
        // The lone fourth item sits under the middle column rather than the first.
        assertEquals(first + column, grid.getChild(3).left);
        assertEquals(grid.getChild(0).top + 30, grid.getChild(3).top);
        assertEquals(20, grid.getChild(3).width);
    }
}
