package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 8: a carousel of two tabs, a grid menu in the first panel and a list in the second. */
public class CarouselTest {

    @BeforeClass
    public static void start() throws Exception {
        // The strip draws tabs from skin sk, and the chosen tab from sel while the strip is open.
        StringBuffer tabs = new StringBuffer("<templates><carousel src='sk' sel='sel'>");
        // Three columns of six items give two rows in the first panel.
        tabs.append("<tab><label text='Tab1'/>" + GridTest.grid(3, 6) + "</tab>");
        tabs.append("<tab><label text='Tab2'/><scroll><list>");
        for (int j = 1; j <= 2; j++) {
            // The second panel's items save chosen as 21 and 22.
            tabs.append("<item><save key='chosen' value='2" + j + "'/><label text='2" + j + "'/></item>");
        }
        Host.start(null, tabs.append("</list></scroll></tab></carousel></templates>").toString());
    }

    @Test
    public void aGridInAPanelMovesUpOpensTheStripSidewaysChoosesDownClosesAndThePanelTakesKeys() throws Exception {
        Carousel carousel = (Carousel) Host.scene().content;
        ScrollPane first = (ScrollPane) carousel.getSelected();
        assertEquals(ScreenNode.screenHeight, carousel.height);
        assertTrue(first.top > carousel.top);
        // The strip: each tab's frame from the sk skin, the chosen one from sel while expanded.
        int width = FontRegistry.smallFont.stringWidth("Tab1");
        // The first tab's frame is grey while the strip is closed.
        assertEquals(0x808080, Host.pixel(2, 1));
        // The grid in the first panel moves its focus by position.
        Component grid = first.getChild(0);
        assertSame(grid.getChild(0), first.current);
        Host.press(Host.RIGHT);
        assertSame(grid.getChild(1), first.current);
        Host.press(Host.DOWN);
        assertSame(grid.getChild(4), first.current);
        Host.press(Host.UP);
        assertSame(grid.getChild(1), first.current);
        // Up from the grid's top row opens the strip, and the chosen tab turns red.
        Host.press(Host.UP);
        assertEquals(0xff0000, Host.pixel(2, 1));
        // While the strip is open, sideways keys change the panel.
        Host.press(Host.RIGHT);
        ScrollPane second = (ScrollPane) carousel.getSelected();
        assertNotSame(first, second);
        assertEquals(0x808080, Host.pixel(2, 1));
        // x = width + width / 2 - 8 falls inside the second tab's frame, one Tab1 width past the
        // first.
        assertEquals(0xff0000, Host.pixel(width + width / 2 - 8, 1));
        // Down closes the strip and hands the keys back to the panel, starting at its first item.
        Host.press(Host.DOWN);
        assertEquals(0x808080, Host.pixel(width + width / 2 - 8, 1));
        assertSame(second.getChild(0).getChild(0), second.current);
        Host.press(Host.DOWN);
        assertSame(second.getChild(0).getChild(1), second.current);
        Host.press(Host.FIRE);
        assertEquals("22", ScreenNode.translate("chosen"));
    }
}
