/*
 * Checks menu rows whose icon, colours and label style change with focus, and an hscrollmenu row
 * whose long text is expected to move over time. The menu test reads style key 6 and each row icon
 * before and after one DOWN press. The hscrollmenu test compares one pixel row of the label before
 * and after a pause.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 5: menus of icon and label rows, and a focused label that scrolls. */
public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start(null, Host.PAGE,
                "menu", "<scroll><menu selimg='logo' stdimg='icon'>"
                + "<row focus-background='00ff00'><none/><img src='icon'/><label text='one'/></row>"
                + "<row><none/><img src='icon'/><label text='two'/></row></menu></scroll>",
                "hmenu", "<scroll><hscrollmenu><row><none>A payload text long enough to scroll in its row</none>"
                + "<img src='icon'/><label/></row></hscrollmenu></scroll>");
    }

    @Test
    public void focusSwapsColoursFontAndRowIcon() throws Exception {
        Component menu = Host.show("menu").getChild(0);
        // The paths follow the built tree: child 0 of a row is what takes focus, and the icon
        // image sits under child 1.
        Component one = menu.getChild(0).getChild(0), two = menu.getChild(1).getChild(0);
        Component oneIcon = menu.getChild(0).getChild(1).getChild(0);
        Component twoIcon = menu.getChild(1).getChild(1).getChild(0);
        // The menu's selimg and stdimg name these images; assertSame relies on loadImage handing
        // back the same instances the icons hold.
        Image selected = ScreenNode.loadImage("logo", true), standard = ScreenNode.loadImage("icon", true);
        assertTrue(one.focused);
        // Style key 6 on the focused row's label reads 3 and drops to 0 once focus leaves.
        assertEquals(3, one.getChild(0).getChild(0).style.get(6));
        assertSame(selected, oneIcon.image);
        // The first row's focus-background 00ff00 is expected inside it while focused, giving way
        // to white after.
        assertEquals(0x00ff00, Host.pixel(one.left + 5, one.top + 5));
        Host.press(Host.DOWN);
        assertTrue(two.focused);
        assertEquals(0, one.getChild(0).getChild(0).style.get(6));
        assertEquals(3, two.getChild(0).getChild(0).style.get(6));
        assertSame(standard, oneIcon.image);
        assertSame(selected, twoIcon.image);
        assertEquals(0xffffff, Host.pixel(one.left + 5, one.top + 5));
    }

    @Test
    public void hscrollmenuWithoutRoundBuildsAndItsLongLabelScrolls() throws Exception {
        Component cell = Host.show("hmenu").getChild(0).getChild(0).getChild(0);
        TextBlock label = (TextBlock) cell.getChild(0);
        // The markup gives no round attribute, and the cell is expected not to be rounded.
        assertFalse(cell.rounded);
        // The none element's text becomes the label text, since the label has no text attribute of
        // its own.
        assertEquals("A payload text long enough to scroll in its row", label.text);
        Component line = label.getChild(0);
        // One pixel row through the middle of the first line is sampled; 800 ms later it must
        // differ, showing the text has moved.
        int[] before = Host.pixels(line.left, line.top + line.height / 2, line.width);
        Thread.sleep(800);
        assertFalse(Arrays.equals(before, Host.pixels(line.left, line.top + line.height / 2, line.width)));
    }
}
