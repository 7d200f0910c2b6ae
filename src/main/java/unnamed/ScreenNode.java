package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import client.Main;

/**
 * A node of a screen's tree as read from the binary data, and the shared state and services of
 * the running program: screens, actions, settings, fonts and images.
 */
public final class ScreenNode {

    /**
     * Set from outside this class; handleAction reads midlet for exit and translate reads it for
     * attributes.
     */
    public static MIDlet midlet;
    public static GameCanvas canvas;
    public static SceneManager screenManager;

    public static int screenWidth;
    public static int screenHeight;
    /**
     * A height that replaces the canvas height; -1 means none.
     */
    public static int forcedHeight = -1;
    /**
     * The code of the last key as GameCanvas.keyPressed sets it; -1 means none.
     */
    public static int lastKeyCode = -1;

    /**
     * Actions running on their own threads, and those of them that hold painting.
     */
    public static int activeActions;
    public static int pendingCount;

    public static boolean isReady;
    public static boolean isPaused;

    public static Hashtable imageCache = new Hashtable();

    public static byte[] dictData;
    public static short[] dictOffsets;
    public static byte[] offlineKeys;
    public static short[] offlineKeyOffsets;

    /**
     * The templates node, whose children are screens found by their element name.
     */
    private static ScreenNode templates;
    private static ImageBundle images;
    /**
     * Saved settings, read from the record store on the first translate.
     */
    private static Hashtable settings;

    public ScreenNode parent;
    /**
     * The screen's name, set on the root node of a screen when it is shown.
     */
    public String screenId;

    private String name;
    private int[] attrKeys;
    private String[] attrValues;
    private String text;
    private Vector children = new Vector();

    public final String getName() {
        return name;
    }

    public final String getText() {
        return text;
    }

    public final int getChildCount() {
        return children.size();
    }

    public final ScreenNode getChild(int i) {
        return (ScreenNode) children.elementAt(i);
    }

    /**
     * The value of the attribute whose name has this index in the string table, or null.
     */
    public final String getAttrByKey(int key) {
        // The first attribute with this key wins. A node without attributes always gives null.
        for (int i = 0; i < attrKeys.length; i++) {
            if (attrKeys[i] == key) {
                return attrValues[i];
            }
        }
        return null;
    }

    public final String getAttr(String name) {
        // A name absent from the string table gives -1, so the result is null unless an attribute
        // was stored under key -1.
        return getAttrByKey(lookupIndex(name));
    }

    /**
     * Node layout: name index, attribute count, key index and value per attribute, text, child
     * count, then the children.
     */
    public static ScreenNode readNode(DataInputStream in) throws IOException {
        ScreenNode node = new ScreenNode();
        // The string table reads indexes as negated ids.
        node.name = StringTable.getString(-in.readShort(), 0);
        // Counts are signed shorts, so a count above 32767 reads as negative and the array
        // allocation throws.
        int count = in.readShort();
        node.attrKeys = new int[count];
        node.attrValues = new String[count];
        for (int i = 0; i < count; i++) {
            // Keys stay plain indexes, the form lookupIndex returns; only the element name is
            // negated before the string table is asked.
            node.attrKeys[i] = in.readShort();
            node.attrValues[i] = readString(in);
        }
        node.text = readString(in);
        count = in.readShort();
        for (int i = 0; i < count; i++) {
            // Children are read depth first in the same stream, so the recursion is as deep as the
            // tree.
            ScreenNode child = readNode(in);
            child.parent = node;
            node.children.addElement(child);
        }
        return node;
    }

    /**
     * The index of name in the main string table, or -1 when absent.
     */
    public static int lookupIndex(String name) {
        return StringTable.lookupIndex(name, StringTable.stringData, StringTable.stringOffsets);
    }

    public static void loadTemplates(InputStream in) {
        try {
            // On a read error the exception is only printed, and templates keeps its earlier
            // value, null at first.
            templates = readNode(new DataInputStream(in));
            // The stream is closed only when the whole tree was read.
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the string table, templates, fonts and images, then shows the first template.
     */
    public static void startApp() {
        Main.loadResources();
        FontRegistry.setFont(loadFont("small"), false);
        FontRegistry.setFont(loadFont("medium"), true);
        FontRegistry.boldFont = loadFont("bold");
        FontRegistry.italicFont = loadFont("italic");
        // Must be set before the first screen is shown, because loadImage calls images.getImage
        // without a null check.
        images = new ImageBundle("/data/images.bin");
        // The first child of the templates node is the opening screen, and it is never modal.
        showScreen(templates.getChild(0).getName(), false);
    }

    private static BitmapFont loadFont(String name) {
        BitmapFont font = new BitmapFont();
        try {
            font.load("/data/" + name + ".png", "/data/" + name + ".fnt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return font;
    }

    /**
     * Null for a null name; cached images come first, then the image bundle.
     */
    public static Image loadImage(String name, boolean cache) {
        if (name == null) {
            return null;
        }
        // The cache is checked even when cache is false, so an image cached earlier is always
        // returned.
        Image img = (Image) imageCache.get(name);
        if (img == null) {
            img = images.getImage(name);
            // A missing image is never cached, so each call asks the bundle again.
            if (cache && img != null) {
                imageCache.put(name, img);
            }
        }
        return img;
    }

    /**
     * images must be at least as long as names.
     */
    public static void loadImages(String[] names, Image[] images, boolean cache) {
        for (int i = 0; i < names.length; i++) {
            images[i] = loadImage(names[i], cache);
        }
    }

    /**
     * Shows the template with this element name, else /data/NAME.pack; nothing when neither
     * exists.
     */
    public static void showScreen(String name, boolean modal) {
        ScreenNode node = null;
        // The first template with this name wins, and the loop stops there.
        for (int i = 0; i < templates.getChildCount() && node == null; i++) {
            if (name.equals(templates.getChild(i).getName())) {
                node = templates.getChild(i);
            }
        }
        if (node == null) {
            // A pack file is tried only when no template has this name.
            node = StringTable.loadPack(name);
        }
        if (node == null) {
            return;
        }
        node.screenId = name;
        Component c = ViewBuilder.parseItem(node);
        screenManager.show(modal ? new PopupScreen(c, true) : new PopupScreen(c));
        // Stays false until a screen has been shown; a name with neither template nor pack leaves
        // it unchanged.
        isReady = true;
    }

    /**
     * Runs an action: the strings "exit" and "back", or a payload node named after its command.
     */
    public static void handleAction(Object action, int param) {
        // An action is a String or a ScreenNode; any other type throws ClassCastException on the
        // next line.
        ScreenNode node = (action instanceof ScreenNode) ? (ScreenNode) action : null;
        // A null action gives a null command, which matches nothing, so nothing runs.
        String command = (node != null) ? node.getName() : (String) action;
        if ("exit".equals(command)) {
            // The screen manager is stopped before the MIDlet reports itself destroyed.
            screenManager.stop();
            midlet.notifyDestroyed();
        } else if ("back".equals(command)) {
            screenManager.advance();
        } else if ("show".equals(command)) {
            // Only a node carries the attributes show and save read. The popup is modal only for
            // exactly "1".
            showScreen(node.getAttr("screen"), "1".equals(node.getAttr("modal")));
        } else if ("save".equals(command)) {
            String key = node.getAttr("key");
            String value = node.getAttr("value");
            RecordStorage.save(key, value);
            // translate reads the saved settings once; the new value joins them.
            translate(key);
            // settings may still be null until translate has run, so this put has to come after
            // that call.
            settings.put(key, value);
        }
    }

    /**
     * Runs the action on a new thread. activeActions counts it while it runs; with hold,
     * pendingCount does too, which holds painting.
     */
    public static void runActionInThread(final Object action, final int param, final boolean hold) {
        // Counted before the thread starts, so waitFor can never see a zero count between the call
        // and the action.
        count(1, hold);
        new Thread() {
            public void run() {
                try {
                    handleAction(action, param);
                } finally {
                    // In finally, so an action that throws still releases its count; otherwise
                    // painting would stay held.
                    count(-1, hold);
                }
            }
        }.start();
    }

    /**
     * One lock for both counters, so updates from several action threads do not get lost.
     */
    private static synchronized void count(int step, boolean hold) {
        activeActions += step;
        if (hold) {
            pendingCount += step;
        }
    }

    /**
     * A setting: the value saved with save, else the MIDlet's own attribute, else null.
     */
    public static synchronized String translate(String key) {
        // Loaded once, on the first call. The method is synchronized, so two threads never load
        // twice.
        if (settings == null) {
            settings = new Hashtable();
            RecordStorage.loadAll(settings);
        }
        String value = (String) settings.get(key);
        // A saved value hides the MIDlet's attribute of the same name; getAppProperty gives null
        // when there is none.
        return (value != null) ? value : midlet.getAppProperty(key);
    }

    public static boolean isDemo() {
        // Only exactly "1" counts; a missing setting is not demo.
        return "1".equals(translate("demo"));
    }

    public static int parseIntOrDefault(String s, int def) {
        try {
            // NumberFormatException covers both null and non-numeric text, so both give def.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    public static void writeString(DataOutputStream out, String s) throws IOException {
        // writeUTF writes a two-byte length, then modified UTF-8. It throws for a null string or
        // one over 65535 encoded bytes.
        out.writeUTF(s);
    }

    public static String readString(DataInputStream in) throws IOException {
        return in.readUTF();
    }
}
