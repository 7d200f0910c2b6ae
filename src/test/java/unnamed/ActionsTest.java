/*
 * The three tests share one started MIDlet and its focus, so they run in name order: the save test
 * moves focus down and back, the long-key test does not touch the screen, and the show test ends
 * by exiting. The jad gives key k a MIDlet attribute; the popup and inner screens are written as
 * packs, while tpl lives in the templates.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 10 and 11: the actions that items run, and the settings that save keeps. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActionsTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start("k: from the jad\n", "<templates><scroll><list>"
                + "<item><show screen='tpl'/><label text='tpl'/></item>"
                + "<item><show screen='popup' modal='1'/><label text='popup'/></item>"
                + "<item><save key='k' value='saved'/><label text='save'/></item>"
                + "<item><exit/><label text='exit'/></item>"
                + "</list></scroll><tpl><label text='from the templates'/></tpl></templates>",
                "popup", "<scroll><list><item><show screen='inner' modal='1'/><label text='inner'/></item>"
                + "</list></scroll>",
                "inner", "<inner><label text='stacked'/></inner>");
    }

    @Test
    public void savedSettingIsKeptInTheRecordStore() throws Exception {
        // Nothing is saved yet, so translate falls back to the jad attribute.
        assertEquals("from the jad", ScreenNode.translate("k"));
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        // Two downs put focus on the third item, the save payload.
        Host.press(Host.FIRE);
        assertEquals("saved", ScreenNode.translate("k"));
        Hashtable stored = new Hashtable();
        // The value must also reach the record store, not only the settings table.
        RecordStorage.loadAll(stored);
        assertEquals("saved", stored.get("k"));
        // Back to the first item, where the show test expects to start.
        Host.press(Host.UP);
        Host.press(Host.UP);
    }

    @Test
    public void savingALongKeyAgainReplacesItsRecord() throws Exception {
        StringBuffer key = new StringBuffer();
        while (key.length() < 200) {
            key.append('k');
        }
        RecordStorage.save(key.toString(), "1");
        // Counts records before a second save of the same key, which must reuse the record.
        int records = RecordStore.openRecordStore("STORE", true).getNumRecords();
        RecordStorage.save(key.toString(), "2");
        assertEquals(records, RecordStore.openRecordStore("STORE", true).getNumRecords());
        Hashtable stored = new Hashtable();
        RecordStorage.loadAll(stored);
        assertEquals("2", stored.get(key.toString()));
    }

    @Test
    public void showStacksPopupsGoesBackAndExits() throws Exception {
        Scene first = Host.scene();
        // The first item shows tpl non-modally on top of the first scene.
        Host.press(Host.FIRE);
        assertEquals("from the templates", ((TextBlock) Host.scene().content.getChild(0)).text);
        assertSame(first, Host.scene().next);
        Host.press(Host.RIGHT_SOFT);
        assertSame(first, Host.scene());

        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Component popup = Host.scene().content;
        assertTrue(Host.scene().transparent);
        // The popup is inset by 5% of the screen width; with a width of 240 that is 12 pixels.
        assertEquals(ScreenNode.screenWidth * 5 / 100, popup.left);
        Host.press(Host.FIRE);
        Component inner = Host.scene().content;
        assertEquals("stacked", ((TextBlock) inner.getChild(0)).text);
        // The stacked popup moves another 5% right and 5% up from the popup beneath it.
        assertEquals(popup.left + ScreenNode.screenWidth * 5 / 100, inner.left);
        assertEquals(popup.top - ScreenNode.screenHeight * 5 / 100, inner.top);
        // Back skips the transparent popup beneath.
        Host.press(Host.RIGHT_SOFT);
        assertSame(first, Host.scene());

        // Focus is still on the popup item, so two downs reach the exit item.
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        assertNotSame(ScreenNode.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
