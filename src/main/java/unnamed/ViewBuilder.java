/*
 * Turns a ScreenNode tree into a Component tree by recursive descent. parseElement picks a
 * component type from each node's name, gives it a Style that inherits from the parent's and is
 * then overridden by the node's own attributes, and recurses into child nodes as that type needs.
 * Attribute name indexes are resolved once, lazily, on the first applyStyle call. The parse
 * helpers return Integer.MIN_VALUE for an absent or unreadable attribute, and that value is what
 * reaches Style.setIfSet.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ViewBuilder {
	/**
	 * Indexes from ScreenNode.lookupIndex for each style attribute name; applyStyle reads
	 * attributes with them through getAttrByKey, so they hold valid values only after
	 * initAttributes has run.
	 */
	private static int alignAttr;
	private static int valignAttr;
	private static int marginAttr;
	private static int paddingAttr;
	private static int colorAttr;
	private static int backgroundAttr;
	private static int borderColorAttr;
	private static int focusColorAttr;
	private static int focusBackgroundAttr;
	private static int focusBorderColorAttr;
	private static int widthAttr;
	private static int heightAttr;
	private static int boldAttr;
	private static int displayAttr;
	private static int letterSpacingAttr;
	private static int wordSpacingAttr;
	private static int lineIntervalAttr;
	private static int visibleAttr;
	private static boolean initialized;
	
	/**
	 * Starts from Style.DEFAULT with a new empty image table, so separate calls share no inherited
	 * style.
	 */
	public static Component parseItem(ScreenNode node) { return parseElement(Style.DEFAULT, node, new Hashtable()); }
	
	private static Component parseElement(Style parent, ScreenNode n, Hashtable loadedImages) {
		String name = n.getName();
		Style s = new Style(parent);
		Component comp;

		// Block layout is put before applyStyle here, so a display attribute on the node can still
		// switch these three to inline.
		if ("item".equals(name) || "rect".equals(name) || "skin".equals(name))
			s.put(Style.LAYOUT, 1); // default is block for items

		applyStyle(n, s);
		
		if ("key".equals(name)) {
			// Child 0 is the payload and child 1 is the rendered content; the key code and
			// payload are set on the inner component instead of a wrapper.
			comp = parseElement(s,n.getChild(1), loadedImages);
			// parseKeyCode maps a/A to 0 and b/B to 1, and any other value also gives 0; the code
			// attribute must be present because the method calls equals on it.
			comp.keyCode = parseKeyCode(n.getAttr("code"));
			comp.payload = n.getChild(0);
		}
		else if ("br".equals(name)) {
			comp = new Component(s);
			comp.width = 0;
			comp.height = 0;
			// Layout is put after applyStyle, so a line break is block whatever its display
			// attribute says.
			s.put(Style.LAYOUT, 1);
		}
		else if ("hr".equals(name)) {
			comp = new Component(s, 5);
			comp.width = ScreenNode.screenWidth;
			comp.height = 0;
		}
		else if ("animation".equals(name)) {
			Image[] images = new Image[n.getChildCount()];
			for (int i = 0; i < images.length; i++) {
				// Each child node supplies one frame through its src attribute, while the cache
				// flag is read once from the animation node and applies to every frame.
				images[i] = ScreenNode.loadImage(n.getChild(i).getAttr("src"), "1".equals(n.getAttr("cache")));
			}
			AnimatedItem item = new AnimatedItem(s, images, parseInt(n.getAttr("delay")));
			comp = item;
			// Only active="1" starts the animation here; otherwise it shows frame 0 until
			// setRunning(true) is called.
			if ("1".equals(n.getAttr("active")))
				item.setRunning(true);
		}
		else if ("label".equals(name)) {
			comp = new TextBlock(s, n.getAttr("text"));
		}
		else if ("label2".equals(name)) {
			if (ScreenNode.screenWidth <= 132) {
				s.put(Style.LETTER_SPACING, 0); // no letter spacing on narrow screens
			}
			comp = new TextBlock(s, n.getAttr("text"));
		}
		else if ("slabel".equals(name)) {
			comp = new TextBlock(s, n.getAttr("text"), true);
		}
		else if ("img".equals(name)) {
			String src = n.getAttr("src");
			ScreenNode root;
			for (root = n; root.parent != null; root = root.parent);
			String screen = root.screenId;
			if (!src.startsWith("http://") && screen != null) {
				// the screen-relative path is built, but the image is still loaded from src
				String screenPath = screen + src;
			}
			Image img = ScreenNode.loadImage(src, "1".equals(n.getAttr("cache")));
			comp = new Component(s, img);
		}
		else if ("rect".equals(name)) {
			String roundable = n.getAttr("roundable");
			comp = new Component(s, 3);
			comp.addChild(parseElement(s, n.getChild(0), loadedImages));
			// roundable is parsed only when present; a non-numeric value throws
			// NumberFormatException, and any number other than 1 leaves rounded unset.
			if(roundable != null) if(Integer.parseInt(roundable) == 1) { comp.rounded = true; }
		}
		else if ("skin".equals(name)) {
			// The src attribute serves both as the base name for the nine skin images and,
			// unchanged, as a SkinnedRect argument.
			SkinnedRect skinnedComp = new SkinnedRect(s, loadSkinImages(n.getAttr("src")), n.getAttr("src"), n);
			comp = skinnedComp;
			skinnedComp.addChild(parseElement(s, n.getChild(0), loadedImages));
		}
		else if ("tablemenu".equals(name)) {
			int num = n.getChildCount();
			Grid grid = new Grid(s, n);
			for (int i = 0; i < num; i++) {
				// Each row holds payload, icon and label as children 0, 1 and 2; icon and label
				// each get a style built from s plus their own attributes, and the row's own style
				// goes to the grid with them.
				ScreenNode row = n.getChild(i);
				ScreenNode payload = row.getChild(0); // description
				Component icon = parseElement(createStyle(row.getChild(1), s), row.getChild(1), loadedImages);
				Component label = parseElement(createStyle(row.getChild(2), s), row.getChild(2), loadedImages);
				grid.addItem(createStyle(row, s), icon, label, payload, row);
			}
			comp = grid;
		}
		else if ("menu".equals(name)) {
			int num = n.getChildCount();
			Button menu = new Button(s, n, 10);
			for (int i = 0; i < num; i++) {
				ScreenNode row = n.getChild(i);
				ScreenNode payload = row.getChild(0);
				Component icon = parseElement(createStyle(row.getChild(1), s), row.getChild(1), loadedImages);
				Component label = parseElement(createStyle(row.getChild(2), s), row.getChild(2), loadedImages);
				menu.buildRow(createStyle(row, s), icon, label, payload);
			}
			comp = menu;
		}
		else if ("hscrollmenu".equals(name)) {
			int num = n.getChildCount();
			Button menu = new Button(s, n, 20);
			for (int i = 0; i < num; i++) {
				ScreenNode row = n.getChild(i);
				ScreenNode payload = row.getChild(0);
				Component icon = parseElement(createStyle(row.getChild(1), s), row.getChild(1), loadedImages);
				// Label text comes from the payload's description attribute, falling back to its
				// text; child 2 only contributes the label's style.
				String text = payload.getAttr("description");
				if (text == null) text = payload.getText();
				Component label = new TextBlock(createStyle(row.getChild(2), s), text, true);
				menu.buildRow(createStyle(row, s), icon, label, payload);
			}
			comp = menu;
		}
		else if ("item".equals(name)) {
			String roundable = n.getAttr("roundable");
			comp = new Component(s, 3);
			comp.payload = n.getChild(0);
			comp.focusable = true;
			if(roundable != null) if(Integer.parseInt(roundable) == 1) { comp.rounded = true; }
			comp.addChild(parseElement(s, n.getChild(1), loadedImages));
		}
		else if ("carousel".equals(name)) {
			// Each child is a tab: child 0 its head, child 1 its panel.
			int num = n.getChildCount();
			Component[] cells = new Component[num];
			Component[] panels = new Component[num];
			for (int i = 0; i < num; i++) {
				cells[i] = parseElement(s, n.getChild(i).getChild(0), loadedImages);
				panels[i] = parseElement(s, n.getChild(i).getChild(1), loadedImages);
			}
			comp = new Carousel(s, n.getAttr("src"), n.getAttr("sel"), cells, panels);
		}
		else if ("scroll".equals(name)) {
			// The content goes through parseItem, so it starts from Style.DEFAULT rather than
			// inheriting s, and only child 0 of the scroll node is read.
			Component holder = parseItem(n.getChild(0)) ;
			comp = new ScrollPane(s, holder);
			Image ui = ScreenNode.loadImage(n.getAttr("up-arrow"), true), di = ScreenNode.loadImage(n.getAttr("down-arrow"), true);
			Image sb = ScreenNode.loadImage(n.getAttr("scroller"), true);
			Image bg = ScreenNode.loadImage(n.getAttr("background-image"), true);
			((ScrollPane)comp).setBarImages(bg, ui, di, sb);
		}
		else {
			// Put after applyStyle, so a display attribute cannot make these containers inline.
			s.put(Style.LAYOUT, 1); // default is block for the rest
			
			comp = new MultilineLayout(s);
			for (int i = 0;  i < n.getChildCount(); i++) {
				comp.addChild(parseElement(s, n.getChild(i), loadedImages));
			}
		}
		// Set last, so for a key element the key node's id overwrites any id that its content node
		// gave the same component; a missing id yields Integer.MIN_VALUE.
		comp.key = parseInt(n.getAttr("id"));
		return comp;
	}
	
	private static int parseKeyCode(String s) {
		if (s.equals("a") || s.equals("A"))
			return 0;
		else if (s.equals("b") || s.equals("B"))
			return 1;
		return 0;
	}
	
	/**
	 * Builds a child style from def plus n's attributes without changing def, so sibling rows all
	 * start from the same parent style.
	 */
	private static Style createStyle(ScreenNode n, Style def) {
		Style s = new Style(def);
		applyStyle(n, s);
		return s;		
	}

	private static void initAttributes() {
		alignAttr = ScreenNode.lookupIndex("align");
		valignAttr = ScreenNode.lookupIndex("valign");
		marginAttr = ScreenNode.lookupIndex("margin");
		paddingAttr = ScreenNode.lookupIndex("padding");
		
		colorAttr = ScreenNode.lookupIndex("color");
		backgroundAttr = ScreenNode.lookupIndex("background");
		borderColorAttr = ScreenNode.lookupIndex("border-color");
		focusColorAttr = ScreenNode.lookupIndex("focus-color");
		focusBackgroundAttr = ScreenNode.lookupIndex("focus-background");
		focusBorderColorAttr = ScreenNode.lookupIndex("focus-border-color");
		
		widthAttr = ScreenNode.lookupIndex("width");
		heightAttr = ScreenNode.lookupIndex("height");

		boldAttr = ScreenNode.lookupIndex("bold");
		displayAttr = ScreenNode.lookupIndex("display");
		letterSpacingAttr = ScreenNode.lookupIndex("letter-spacing");
		wordSpacingAttr = ScreenNode.lookupIndex("word-spacing");
		lineIntervalAttr = ScreenNode.lookupIndex("line-interval");
		visibleAttr = ScreenNode.lookupIndex("visible");
		
		System.out.println("BOLD:" + boldAttr);
		initialized = true;
	}

	/**
	 * Copies each recognised attribute of n into s; bold and display are written with put directly
	 * instead of going through setIfSet.
	 */
	private static void applyStyle(ScreenNode n, Style s) {
		if (!initialized) initAttributes();
		
		s.setIfSet(Style.HORIZONTAL_ALIGN, parseAlign(n.getAttrByKey(alignAttr)));
		s.setIfSet(Style.VERTICAL_ALIGN, parseAlign(n.getAttrByKey(valignAttr)));
		s.setIfSet(Style.MARGIN, parseInt(n.getAttrByKey(marginAttr)));
		s.setIfSet(Style.PADDING, parseInt(n.getAttrByKey(paddingAttr)));
		
		s.setIfSet(Style.COLOR, parseColor(n.getAttrByKey(colorAttr)));
		s.setIfSet(Style.BG_COLOR, parseColor(n.getAttrByKey(backgroundAttr)));
		s.setIfSet(Style.BORDER_COLOR, parseColor(n.getAttrByKey(borderColorAttr)));
		s.setIfSet(Style.FOCUS_COLOR, parseColor(n.getAttrByKey(focusColorAttr)));
		s.setIfSet(Style.FOCUS_BG_COLOR, parseColor(n.getAttrByKey(focusBackgroundAttr)));
		s.setIfSet(Style.FOCUS_BORDER_COLOR, parseColor(n.getAttrByKey(focusBorderColorAttr)));
	
		s.setIfSet(Style.WIDTH, parseInt(n.getAttrByKey(widthAttr)));
		s.setIfSet(Style.HEIGHT, parseInt(n.getAttrByKey(heightAttr)));
	
		// font weight
		String bold = n.getAttrByKey(boldAttr);
		if (bold != null) {
			if(bold.equals("0")) {
				s.put(Style.FONT_STYLE, 0);
			} else if(bold.equals("1")) {
				s.put(Style.FONT_STYLE, 1);
			} else {
				// Values other than 0 and 1 are used as a raw font style number; non-numeric text
				// throws NumberFormatException, which is not caught here.
				s.put(Style.FONT_STYLE, Integer.parseInt(bold));
			}
		}
		
		String display = n.getAttrByKey(displayAttr);
		// Any display value other than block or inline leaves the layout unchanged.
		if ("block".equals(display)) {
			s.put(Style.LAYOUT, 1);
		} else if ("inline".equals(display)) {
			s.put(Style.LAYOUT, 0);
		}
		
		s.setIfSet(Style.LETTER_SPACING, parseInt(n.getAttrByKey(letterSpacingAttr)));
		s.setIfSet(Style.WORD_SPACING, parseInt(n.getAttrByKey(wordSpacingAttr)));
		s.setIfSet(Style.LINE_INTERVAL, parseInt(n.getAttrByKey(lineIntervalAttr)));
		s.setIfSet(Style.VISIBLE, parseInt(n.getAttrByKey(visibleAttr)));
	}
	
	/**
	 * Parses decimal text, returning Integer.MIN_VALUE for null or anything Integer.valueOf
	 * rejects, such as "12px".
	 */
	public final static int parseInt(String s) {
		if (s == null) return Integer.MIN_VALUE;
		try { return Integer.valueOf(s).intValue(); }
		catch (Exception e) { return Integer.MIN_VALUE; }
	}
	
	
	/**
	 * Named colours map to fixed RGB values and anything else is read as hexadecimal without a
	 * prefix, so "ff8800" gives 0xff8800 while "#ff8800" gives Integer.MIN_VALUE; "none" gives
	 * 0xffffffff, which is -1 as an int.
	 */
	public static int parseColor(String c) {
		if (c == null) return Integer.MIN_VALUE;
		if ("blue".equals(c)) return 0xff;
		if ("black".equals(c)) return 0;
		if ("red".equals(c)) return 0xff0000;
		if ("green".equals(c)) return 0x00ff00;
		if ("grey".equals(c)) return 0x888888;
		if ("none".equals(c)) return 0xffffffff;

		try {
			return Integer.valueOf(c, 16).intValue();
		}
		catch (Exception e) {
			return Integer.MIN_VALUE;
		}
	}
	
	/**
	 * Shared by align and valign: each keyword maps to a distinct power of two, and unknown or
	 * missing keywords give Integer.MIN_VALUE.
	 */
	private static int parseAlign(String c) {
		if (c == null) return Integer.MIN_VALUE;
		if ("center".equals(c)) return 16;
		if ("left".equals(c)) return 4;
		if ("right".equals(c)) return 8;
		if ("top".equals(c)) return 1;
		if ("bottom".equals(c)) return 2;
		if ("justify".equals(c)) return 32;
		if ("justify-after".equals(c)) return 64;
		return Integer.MIN_VALUE;
	}
	
	/**
	 * Name base+column+row is stored at column + row*3, so with base "btn", index 0 is
	 * "btnLeftUp", 4 is "btnCenterMid" and 8 is "btnRightDwn"; all nine load in one
	 * ScreenNode.loadImages call.
	 */
	public static Image[] loadSkinImages(String s) {
		String[] rows = new String[] {"Up", "Mid", "Dwn"};
		String[] cols = new String[] {"Left", "Center", "Right"};
		String[] names = new String[9];
		Image[] images = new Image[9];
		for (int c = 0; c < cols.length; c++) {
			for (int r = 0; r < rows.length; r++) {
				names[c + (r * 3)] = s + cols[c] + rows[r];
			}
		}
		ScreenNode.loadImages(names, images, true);
		return images;
	}
}
