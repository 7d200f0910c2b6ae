/*
 * Starts with no configuration or screens so the shipped data is used, then checks the first
 * screen and the midlet's pause and resume. A popup that counts its draws makes redraws visible.
 * The test waits until drawing goes idle, then expects startApp after pauseApp to draw again on
 * the same canvas.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import client.Main;

/** Jobs 1 and 12 on the shipped data: start, then pause and resume. */
public class StartTest {

    /**
     * Counts the popup's draws; it is static so the anonymous subclass can update it.
     */
    static int draws;

    @BeforeClass
    public static void start() throws Exception {
        Host.start(null, null);
    }

    @Test
    public void startShowsTheFirstScreenOfTheShippedData() throws Exception {
        ScrollPane pane = (ScrollPane) Host.scene().content;
        assertEquals(ScreenNode.canvas.getWidth(), pane.width);
        assertEquals(ScreenNode.canvas.getHeight(), pane.height);
        Component list = pane.getChild(0);
        assertEquals("Program", ((TextBlock) list.getChild(0)).text);
        // The shipped first screen is expected to focus the list's fourth child and draw it with
        // background c8d8ff.
        assertSame(list.getChild(3), pane.current);
        assertTrue(pane.current.focused);
        assertEquals(FontRegistry.mediumFont.lineHeight, list.getChild(0).height);
        assertEquals(0xc8d8ff, Host.pixel(pane.current.left + 1, pane.current.top + 1));
    }

    @Test
    public void pauseThenStartShowsTheSameCanvasAndScreenRedrawn() throws Exception {
        PopupScreen first = Host.scene();
        ScreenNode.screenManager.show(new PopupScreen(first.content) {
            public void draw(Graphics g) {
                draws++;
                super.draw(g);
            }
        });
        // Polls in 200 ms steps, up to 20 times, until a whole step passes with no draw.
        for (int i = 0; i < 20 && (i == 0 || draws > 0); i++) {
            draws = 0;
            Thread.sleep(200);
        }
        assertEquals(0, draws);
        Main midlet = (Main) ScreenNode.midlet;
        midlet.pauseApp();
        midlet.startApp();
        Thread.sleep(200);
        assertTrue(draws > 0);
        // After resume, the display is expected to show the same canvas.
        assertSame(ScreenNode.canvas, Display.getDisplay(midlet).getCurrent());
    }
}
