package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 8: a carousel of three tabs, each panel a scroll of items. */
public class CarouselTest {

    @BeforeClass
    public static void start() throws Exception {
        StringBuffer tabs = new StringBuffer("<templates><carousel src='sk' sel='sel'>");
        for (int i = 1; i <= 3; i++) {
            tabs.append("<tab><label text='Tab" + i + "'/><scroll><list>");
            for (int j = 1; j <= 2; j++) {
                tabs.append("<item><save key='chosen' value='" + i + j + "'/><label text='" + i + j + "'/></item>");
            }
            tabs.append("</list></scroll></tab>");
        }
        Host.start(null, tabs.append("</carousel></templates>").toString());
    }

    @Test
    public void upOpensTheStripSidewaysChoosesDownClosesAndThePanelTakesKeys() throws Exception {
        Carousel carousel = (Carousel) Host.scene().content;
        ScrollPane first = (ScrollPane) carousel.getSelected();
        assertSame(carousel, first.parent);
        assertEquals(ScreenNode.screenHeight, carousel.height);
        assertTrue(first.top > carousel.top);
        // The strip: each tab's frame from the sk skin, the chosen one from sel while expanded.
        int width = FontRegistry.smallFont.stringWidth("Tab1");
        assertEquals(0x808080, Host.pixel(2, 1));
        Host.press(Host.UP);
        assertEquals(0xff0000, Host.pixel(2, 1));
        Host.press(Host.RIGHT);
        ScrollPane second = (ScrollPane) carousel.getSelected();
        assertNotSame(first, second);
        assertEquals(0x808080, Host.pixel(2, 1));
        assertEquals(0xff0000, Host.pixel(width + width / 2 - 8, 1));
        Host.press(Host.DOWN);
        assertEquals(0x808080, Host.pixel(width + width / 2 - 8, 1));
        assertSame(second.getChild(0).getChild(0), second.current);
        Host.press(Host.DOWN);
        assertSame(second.getChild(0).getChild(1), second.current);
        Host.press(Host.FIRE);
        assertEquals("22", ScreenNode.translate("chosen"));
    }
}
