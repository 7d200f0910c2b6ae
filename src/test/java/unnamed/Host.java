package unnamed;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts client.Main in MicroEmulator without a display, on the shipped data or on screens the
 * test writes, then presses keys and reads what is shown.
 */
public final class Host {

    /**
     * Lies on the test classpath, so the program's /data/ resources resolve to the files written
     * here.
     */
    static final File DATA = new File("target/test-classes/data");

    /** Images the test screens name: a skin, arrows, a selector, icons and frames. */
    static final String[] IMAGES = {"sk* 4 4 808080", "sel* 4 4 ff0000", "arrLeft 6 6 00ff00",
        "arrUp 6 6 00ff00", "arrRight 6 6 00ff00", "arrDwn 6 6 00ff00",
        "selector 20 20 0000ff", "icon 10 10 ff8000", "logo 16 8 00ffff", "f1 8 8 ff0000", "f2 8 8 00ff00"};

    /** Templates of one plain first screen, for tests that show their own screens. */
    static final String PAGE = "<templates><page><label text='first'/></page></templates>";

    /**
     * Starts the MIDlet: on the shipped data when templates is null, else on the given screens;
     * jad, when not null, holds the MIDlet's attributes ("NAME: value" lines).
     */
    static void start(String jad, String templates, String... packs) throws Exception {
        // Clears earlier files, so a run on the shipped data does not pick up screens a previous
        // class wrote.
        File[] old = DATA.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        if (templates != null) {
            Data.screens(DATA, templates, packs);
            Data.write(new File(DATA, "images.bin"), Data.images(IMAGES));
        }
        File properties = new File("target/test.jad");
        // Written even when empty, so attributes from an earlier start do not carry over.
        Data.write(properties, (jad == null ? "" : jad).getBytes("UTF-8"));
        // The system class loader makes the MIDlet share ScreenNode's static fields with the test.
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad",
            properties.getAbsolutePath(), "client.Main"});
        waitFor(true);
    }

    /** Waits until a screen is shown and no action runs. */
    static void waitFor(boolean screen) throws InterruptedException {
        // Gives up after about 5 seconds (500 tries of 10 ms).
        for (int i = 0; i < 500; i++) {
            if (ScreenNode.activeActions == 0 && (!screen || (ScreenNode.screenManager != null
                    && ScreenNode.screenManager.current != null))) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Presses a game action (Canvas.UP, FIRE, ...) or, for other codes, that raw key code. */
    static void press(int key) throws InterruptedException {
        // Codes 1 to 12 are Canvas game actions and are mapped to a key code; others, like -7, are
        // sent as they are.
        ScreenNode.canvas.keyPressed(key > 0 && key < 13 ? ScreenNode.canvas.getKeyCode(key) : key);
        ScreenNode.canvas.keyReleased(0);
        // Gives the key's handling time to start its action before waitFor checks the count.
        Thread.sleep(30);
        waitFor(false);
    }

    static PopupScreen scene() {
        return (PopupScreen) ScreenNode.screenManager.current;
    }

    /** Shows the screen of that name as the show action does. */
    static Component show(String name) throws Exception {
        ScreenNode.showScreen(name, false);
        return scene().content;
    }

    /** The colour at x, y after the current scene is drawn. */
    static int pixel(int x, int y) {
        // The mask drops alpha, so colours compare as 0xRRGGBB.
        return pixels(x, y, 1)[0] & 0xffffff;
    }

    /** The pixels of a row width wide from x, y after the current scene is drawn. */
    static int[] pixels(int x, int y, int width) {
        // Draws into an off-screen image of screen size rather than reading the display.
        Image image = Image.createImage(ScreenNode.screenWidth, ScreenNode.screenHeight);
        scene().draw(image.getGraphics());
        int[] rgb = new int[width];
        image.getRGB(rgb, 0, width, x, y, width, 1);
        return rgb;
    }

    static final int RIGHT_SOFT = -7;
    static final int FIRE = Canvas.FIRE;
    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
}
