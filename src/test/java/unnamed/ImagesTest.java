/*
 * Checks images, filled rects, skins and a two-frame animation drawn through the Host harness, and
 * decodes an image straight from an image bundle file. The class setup registers two screens, pics
 * and anim, once for all tests. Each test shows one by name, then reads components by child index
 * and samples screen pixels. The skin and animation checks depend on focus moves made with
 * Host.press, so their assertions follow a fixed order of key presses.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 3 and 4: images, frames and animations, and the image bundle they come from. */
public class ImagesTest {

    @BeforeClass
    public static void start() throws Exception {
        // The markup fixes child order in pics: 0 is the image, 1 and 2 are the plain and
        // roundable rects, and 3 to 5 are the skinned items, the last with src and sel swapped.
        Host.start(null, Host.PAGE,
                "pics", "<scroll><list><img src='logo'/>"
                + "<rect background='ff0000' width='40' height='20'><label text='_'/></rect>"
                + "<rect background='ff0000' width='40' height='20' roundable='1'><label text='_'/></rect>"
                + "<item><none/><skin src='sk' sel='sel'><label text='_'/></skin></item>"
                + "<item><none/><skin src='sk' sel='sel'><label text='_'/></skin></item>"
                + "<item><none/><skin src='sel' sel='sk'><label text='_'/></skin></item></list></scroll>",
                "anim", "<scroll><list><item><none/><animation delay='30' active='1' cache='1'>"
                + "<frame src='f1'/><frame src='f2'/></animation></item></list></scroll>");
    }

    @Test
    public void imagesRectsAndSkinsAreDrawn() throws Exception {
        Component list = Host.show("pics").getChild(0);
        Component logo = list.getChild(0), plain = list.getChild(1), round = list.getChild(2);
        assertEquals(16, logo.width);
        // The offset 15,7 lies inside the 16-wide logo, so it reads the image's own colour rather
        // than the background.
        assertEquals(0x00ffff, Host.pixel(logo.left + 15, logo.top + 7));
        assertEquals(0xff0000, Host.pixel(plain.left, plain.top));
        assertEquals(0xff0000, Host.pixel(round.left + 20, round.top));
        // With roundable set, the top-left corner is expected to stay white background while the
        // point 20 pixels along the top edge is filled.
        assertEquals(0xffffff, Host.pixel(round.left, round.top));
        Component focused = list.getChild(3), other = list.getChild(4), swapped = list.getChild(5);
        assertEquals(0xff0000, Host.pixel(focused.left + 1, focused.top + 1));
        assertEquals(0x808080, Host.pixel(other.left + 1, other.top + 1));
        // One DOWN press moves focus from item 3 to item 4, so the two skins are expected to trade
        // colours.
        Host.press(Host.DOWN);
        assertEquals(0x808080, Host.pixel(focused.left + 1, focused.top + 1));
        assertEquals(0xff0000, Host.pixel(other.left + 1, other.top + 1));
        // A skin of the same size with other parts draws its own, plain and focused.
        assertEquals(0xff0000, Host.pixel(swapped.left + 1, swapped.top + 1));
        Host.press(Host.DOWN);
        assertEquals(0x808080, Host.pixel(swapped.left + 1, swapped.top + 1));
    }

    @Test
    public void animationCyclesThenStopsWhenItsItemIsSelected() throws Exception {
        // Walks scroll, list and item to reach the animation, which is the item's first child.
        AnimatedItem animation = (AnimatedItem) Host.show("anim").getChild(0).getChild(0).getChild(0);
        // The loop compares references, so it relies on loadImage handing back the same Image the
        // animation holds; it polls up to 100 times, 5 ms apart, until both frames have been seen.
        Image first = ScreenNode.loadImage("f1", true), second = ScreenNode.loadImage("f2", true);
        boolean sawFirst = false, sawSecond = false;
        for (int i = 0; i < 100 && !(sawFirst && sawSecond); i++) {
            sawFirst |= animation.image == first;
            sawSecond |= animation.image == second;
            Thread.sleep(5);
        }
        assertTrue(sawFirst && sawSecond);
        Host.press(Host.FIRE);
        // After FIRE selects the item, the 300 ms wait lets a pending frame change finish before
        // the frame is checked to stay first for about 200 ms.
        Thread.sleep(300);
        for (int i = 0; i < 20; i++) {
            assertSame(first, animation.image);
            Thread.sleep(10);
        }
    }

    @Test
    public void bundleRebuildsEachImageWithTheSharedPalette() throws Exception {
        ImageBundle bundle = new ImageBundle("/data/images.bin");
        Image image = bundle.getImage("f2");
        assertEquals(8, image.getWidth());
        int[] rgb = new int[64];
        // Reads all 8 by 8 pixels with a scanline of 8; the mask drops alpha so only RGB is
        // compared.
        image.getRGB(rgb, 0, 8, 0, 0, 8, 8);
        for (int i = 0; i < 64; i++) {
            assertEquals(0x00ff00, rgb[i] & 0xffffff);
        }
        // A name not in the bundle is expected to give null rather than throw.
        assertNull(bundle.getImage("absent"));
    }
}
