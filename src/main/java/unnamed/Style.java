/*
 * Holds one int per style property, with Integer.MIN_VALUE meaning unset, so get falls back
 * through parent styles until an ancestor has a value. DEFAULT is the root of that chain, and
 * create starts a style under it. Every new style sets its own layout, background and border
 * colours, margin, padding and alignment, so only the remaining properties are inherited.
 */
package unnamed;

public final class Style {

	public static Style DEFAULT;

	public static final int SIZE = 23;

	public static final int BG_COLOR = 0;

	public static final int COLOR = 1;

	public static final int BORDER_COLOR = 2;

	public static final int FOCUS_BG_COLOR = 3;

	public static final int FOCUS_COLOR = 4;

	public static final int FOCUS_BORDER_COLOR = 5;

	public static final int FONT_STYLE = 6;

	public static final int UNDERLINE = 7;

	public static final int VERTICAL_ALIGN = 8;

	public static final int HORIZONTAL_ALIGN = 9;

	public static final int LINE_INTERVAL = 18;

	public static final int LAYOUT = 10;

	public static final int MARGIN = 11;

	public static final int PADDING = 12;

	public static final int VISIBLE = 21;

	public static final int LETTER_SPACING = 19;

	public static final int WIDTH = 16;

	public static final int HEIGHT = 17;

	public static final int WORD_SPACING = 20;


	static {
		DEFAULT = new Style (null);
		DEFAULT.put(FONT_STYLE, 0);
		DEFAULT.put(BG_COLOR, 0xffffffff);
		DEFAULT.put(BORDER_COLOR, 0xffffffff);
		DEFAULT.put(FOCUS_BG_COLOR, 0xff);
		DEFAULT.put(COLOR, 0);
		DEFAULT.put(FOCUS_BORDER_COLOR, 0xffffffff);
		DEFAULT.put(UNDERLINE, 0x0);
		DEFAULT.put(FOCUS_COLOR, 0x00ffffff);
		DEFAULT.put(VERTICAL_ALIGN, 1);
		DEFAULT.put(HORIZONTAL_ALIGN, 0x4);
		DEFAULT.put(LINE_INTERVAL, 0x4);
		DEFAULT.put(LAYOUT, 0x0);
        DEFAULT.put(MARGIN, 0x0);
        DEFAULT.put(PADDING, 0);
		DEFAULT.put(WIDTH, 0);
		DEFAULT.put(HEIGHT, 0);
		DEFAULT.put(LETTER_SPACING, 0);
		DEFAULT.put(WORD_SPACING, 5);
        DEFAULT.put(VISIBLE, 1);
	}


	public static Style create () {
		return new Style(DEFAULT);
	}
	
	
	private Style parent;

	
	private int[] values = new int[SIZE];


	public Style (final Style pParent) {
		parent = pParent;
        for (int  i = 0; i < SIZE; ++i) {
			values[i] = Integer.MIN_VALUE;
		}
        // some styles shouldn't be inherited by children
        put(LAYOUT, 0x0);
        put(BG_COLOR, 0xffffffff); 
        put(BORDER_COLOR, 0xffffffff);
        put(MARGIN, 0);
        put(PADDING, 0);
        put(HORIZONTAL_ALIGN, 0x4); 
        put(VERTICAL_ALIGN, 1);
	}


	/**
	 * Storing Integer.MIN_VALUE makes the index inherit from the parent again.
	 */
	public final Style put(int pIndex, int pValue) {
		values[pIndex]	= pValue;
		return this;
	}


	/**
	 * Lets a parse result of Integer.MIN_VALUE leave the current value in place.
	 */
	public final void setIfSet(int pIndex, int pValue) {
		if(pValue != Integer.MIN_VALUE){
			put(pIndex, pValue);
		}
	}


	/**
	 * The index must be set somewhere in the chain: DEFAULT sets all but 13, 14, 15 and 22, and
	 * its parent is null. Example: a style created under a parent with COLOR 5 returns 5 for COLOR
	 * but its own 0 for MARGIN.
	 */
	public final int get(int pIndex) {
		final int res = values[pIndex];
		return (res == Integer.MIN_VALUE) ? parent.get(pIndex) : res;
	}


	public final BitmapFont createFont() {
		return FontRegistry.getFont(get(COLOR), get(FONT_STYLE));
	}


	public final Style setAlign(final int pHorizontal, final int pVertical) {
		put(HORIZONTAL_ALIGN, pHorizontal);
		put(VERTICAL_ALIGN, pVertical);
		return this;
	}

} // end of class Style
