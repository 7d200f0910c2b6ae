/*
 * Checks soft keys set through the first Host.start argument, which maps soft keys to raw codes
 * 49, 51, 55 and 57 and also sets h and commands, and checks the keys element, which runs actions
 * for a given code. The tests move between the templates screen and second by raw presses, FIRE
 * and direct canvas commands.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 9: soft keys as raw codes, custom codes and commands, and the key element. */
public class KeysTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start("KEY_LEFT_SOFT1: 49\nKEY_RIGHT_SOFT1: 51\nKEY_LEFT_SOFT2: 55\nKEY_RIGHT_SOFT2: 57\n"
                + "h: 200\ncommands: 1\n",
                "<templates><scroll><list><item><show screen='second'/><label text='go'/></item></list></scroll>"
                + "</templates>",
                "second", "<scroll><list><label text='second'/></list></scroll>",
                "keys", "<keys><label text='keys'/><key code='b'><save key='pressed' value='b'/><label text='b'/></key></keys>");
    }

    @Test
    public void customCodesCommandsAndFireSelectAndGoBack() throws Exception {
        Host.show("scroll");
        Scene first = Host.scene();
        // Code 49 is set as a left soft key, so it is expected to open second over the first
        // scene, whose next links back; 57, a right soft key, returns.
        Host.press(49);
        assertSame(first, Host.scene().next);
        // The content height of 200 matches the h value in the configuration.
        assertEquals(200, Host.scene().content.height);
        Host.press(57);
        assertSame(first, Host.scene());
        Host.press(Host.FIRE);
        assertSame(first, Host.scene().next);
        ScreenNode.canvas.commandAction(GameCanvas.softRight, ScreenNode.canvas);
        // commandAction is called directly on the canvas, so waitFor lets the scene change land
        // before the check.
        Host.waitFor(false);
        assertSame(first, Host.scene());
        ScreenNode.canvas.commandAction(GameCanvas.softLeft, ScreenNode.canvas);
        Host.waitFor(false);
        assertSame(first, Host.scene().next);

        Component keys = Host.show("keys");
        // Raw code 51 is expected to fire the key element with code b, storing b under pressed,
        // and to leave the keys screen shown.
        Host.press(51);
        assertEquals("b", ScreenNode.translate("pressed"));
        assertSame(keys, Host.scene().content);
    }

    @Test
    public void keysMapToKeyCodes() throws Exception {
        Host.show("keys");
        int[] codes = {'#', '*', '0', Host.LEFT, Host.RIGHT, Host.UP, Host.DOWN};
        int[] ids = {6, 7, 8, 2, 3, 4, 5};
        for (int i = 0; i < codes.length; i++) {
            // The first three entries go in as raw characters, the rest as game actions turned
            // into key codes by getKeyCode; each must set lastKeyCode to the id at the same index.
            ScreenNode.canvas.keyPressed(i < 3 ? codes[i] : ScreenNode.canvas.getKeyCode(codes[i]));
            assertEquals(ids[i], ScreenNode.lastKeyCode);
        }
        // A release of any code resets lastKeyCode to -1.
        ScreenNode.canvas.keyReleased(0);
        assertEquals(-1, ScreenNode.lastKeyCode);
    }
}
