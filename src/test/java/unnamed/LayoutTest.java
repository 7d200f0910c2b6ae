/*
 * Checks label layout and drawing on two screens: inline spacing, wrapping into lines, newlines
 * inside text, centring, letter spacing, visibility, alignment inside fixed-size rects, style
 * inheritance, and the bitmap font's measuring and fitting. Child indexes follow the markup with
 * each br counted as a child. Changing the markup therefore shifts every index the tests read.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 2, text layout, with the rules it rests on: rows, alignment, styles and the fonts. */
public class LayoutTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start(null, Host.PAGE,
                "text", "<page word-spacing='6' line-interval='3'>"
                + "<label text='alpha'/><label text='beta' bold='1'/><br/>"
                + "<label text='one two three four five six seven eight nine ten eleven twelve thirteen'/><br/>"
                + "<label text='x&#10;y'/>"
                + "<p align='center'><label text='mid' letter-spacing='2'/></p>"
                + "<label text='_' background='ff0000'/><label text='_' background='ff0000' visible='0'/></page>",
                "boxes", "<page><rect width='100' height='40'><label align='right' valign='bottom' text='r'/></rect>"
                + "<rect width='100' height='40'><label align='center' valign='center' text='c'/></rect>"
                + "<rect width='100' height='40'><label align='justify' text='j'/></rect>"
                + "<p color='ff0000' background='00ff00' margin='3'><label text='i'/></p></page>");
    }

    @Test
    public void labelsWrapBreakAlignSpaceAndColour() throws Exception {
        Component page = Host.show("text");
        BitmapFont small = FontRegistry.smallFont;
        Component alpha = page.getChild(0), beta = page.getChild(1);
        // word-spacing is 6, so beta starts 6 pixels after alpha ends.
        assertEquals(alpha.left + alpha.width + 6, beta.left);
        // beta is bold and is measured with the medium font, while the wrapping and centring
        // checks measure with the small font.
        assertEquals(FontRegistry.mediumFont.stringWidth("beta"), beta.width);

        TextBlock wrapped = (TextBlock) page.getChild(3);
        assertTrue(wrapped.getChildCount() > 1);
        for (int i = 0; i < wrapped.getChildCount(); i++) {
            TextItem line = (TextItem) wrapped.getChild(i);
            assertTrue(line.width <= ScreenNode.screenWidth);
            if (i > 0) {
                // Each wrapped line starts one small-font line height plus the line-interval of 3
                // below the previous one.
                assertEquals(wrapped.getChild(i - 1).top + small.lineHeight + 3, line.top);
                // A line's end index is expected to point at the space where the text was broken.
                assertEquals(' ', wrapped.text.charAt(((TextItem) wrapped.getChild(i - 1)).end));
            }
        }
        Component breaks = page.getChild(5);
        // The &#10; entity is a newline, so x and y become two lines that start at the same left
        // edge.
        assertEquals(2, breaks.getChildCount());
        assertEquals(breaks.getChild(0).left, breaks.getChild(1).left);

        Component mid = page.getChild(6).getChild(0);
        // The expected width is the plain width plus 2 * 2, the letter-spacing of 2 taken twice.
        assertEquals(small.stringWidth("mid") + 2 * 2, mid.width);
        assertEquals((ScreenNode.screenWidth - mid.width) / 2, mid.left);

        Component shown = page.getChild(7), hidden = page.getChild(8);
        assertEquals(0xff0000, Host.pixel(shown.left, shown.top));
        // The hidden label is expected to leave the white background at its own position.
        assertEquals(0xffffff, Host.pixel(hidden.left, hidden.top));
    }

    @Test
    public void arrangeAlignsWithinTheGivenArea() throws Exception {
        Component page = Host.show("boxes");
        Component right = page.getChild(0), label = right.getChild(0);
        assertEquals(100, right.width);
        // Right and bottom alignment put the label flush with the rect's far corner, for example
        // left = rect left + 100 - label width.
        assertEquals(right.left + 100 - label.width, label.left);
        assertEquals(right.top + 40 - label.height, label.top);
        Component center = page.getChild(1), c = center.getChild(0);
        // Centring uses integer halves of the spare space, so an odd spare leaves the extra pixel
        // on the far side.
        assertEquals(center.left + (100 - c.width) / 2, c.left);
        assertEquals(center.top + (40 - c.height) / 2, c.top);
        // justify is expected to stretch the label to the full 100 width.
        assertEquals(100, page.getChild(2).getChild(0).width);
        // A rect too wide for what is left of its row starts the next one.
        assertEquals(right.top + 40 + 4, center.top);
    }

    @Test
    public void stylesInheritAllButTheirOwnKeys() throws Exception {
        // Reaches the label inside the p element, whose color, background and margin attributes
        // are set.
        Style label = Host.show("boxes").getChild(3).getChild(0).style;
        // Style keys are read by number: key 1 carries the p's ff0000 down to the label, while
        // keys 0, 11 and 6 read -1, 0 and 0 on it.
        assertEquals(0xff0000, label.get(1));
        assertEquals(-1, label.get(0));
        assertEquals(0, label.get(11));
        assertEquals(0, label.get(6));
    }

    @Test
    public void fontsMeasureAndFitText() throws Exception {
        BitmapFont font = FontRegistry.smallFont;
        assertEquals(font.charWidth('H') + font.charWidth('i'), font.stringWidth("Hi"));
        int sum = 0;
        for (char ch = ' '; ch <= '~'; ch++) {
            sum += font.charWidth(ch);
        }
        // A character outside space to tilde is expected to measure as the integer mean width of
        // those 95 characters.
        assertEquals(sum / 95, font.charWidth('\u00e9'));

        Image image = Image.createImage(100, 20);
        int two = font.stringWidth("WW");
        // drawFitting returns false when WWWW cannot fit in the width of two Ws.
        assertFalse(font.drawFitting(image.getGraphics(), "WWWW", 0, 0, 0, two, 0));
        // Both calls draw into the same image, so the scan covers both: some ink must exist, and
        // every column from the width of WW onward must stay white.
        assertTrue(font.drawFitting(image.getGraphics(), "xW", 0, 0, 0, 100, 1));
        int[] column = new int[20];
        boolean inked = false;
        for (int x = 0; x < 100; x++) {
            image.getRGB(column, 0, 1, x, 0, 1, 20);
            for (int y = 0; y < 20; y++) {
                inked |= (column[y] & 0xffffff) != 0xffffff;
                assertTrue(x < two || (column[y] & 0xffffff) == 0xffffff);
            }
        }
        assertTrue(inked);
    }
}
