package unnamed;

/**
 * Indexed style table with inheritance: Integer.MIN_VALUE marks unset and get falls back to the
 * parent.
 */
public final class Style {

	public static Style DEFAULT;

	public static final int SIZE = 23;

	public static final int BG_COLOR = 0;

	public static final int COLOR = 1;

	public static final int BORDER_COLOR = 2;

	public static final int BORDER = 3;

	public static final int PADDING = 4;

	public static final int FLOAT = 5;

	public static final int FONT_SIZE = 6;

	public static final int WRAP = 7;

	public static final int VERICAL_ALIGN = 8;

	public static final int MARGIN_HOR = 9;

	public static final int MARGIN_VER = 18;

	public static final int LAYOUT = 10;

	public static final int LINE_SPACING = 11;

	public static final int TEXT_ALIGN = 12;

	public static final int ALIGN_MODE = 21;

	public static final int SPACING = 19;

	public static final int MAX_LINES = 16;

	public static final int BEFORE_FONT = 17;

	public static final int AFTER_FONT = 20;


	static {
		DEFAULT = new Style (null);
		DEFAULT.put(FONT_SIZE, 0);
		DEFAULT.put(BG_COLOR, 0xffffffff);
		DEFAULT.put(BORDER_COLOR, 0xffffffff);
		DEFAULT.put(BORDER, 0xff);
		DEFAULT.put(COLOR, 0);
		DEFAULT.put(FLOAT, 0xffffffff);
		DEFAULT.put(WRAP, 0x0);
		DEFAULT.put(PADDING, 0x00ffffff);
		DEFAULT.put(VERICAL_ALIGN, 1);
		DEFAULT.put(MARGIN_HOR, 0x4);
		DEFAULT.put(MARGIN_VER, 0x4);
		DEFAULT.put(LAYOUT, 0x0);
        DEFAULT.put(LINE_SPACING, 0x0);
        DEFAULT.put(TEXT_ALIGN, 0);
		DEFAULT.put(MAX_LINES, 0);
		DEFAULT.put(BEFORE_FONT, 0);
		DEFAULT.put(SPACING, 0);
		DEFAULT.put(AFTER_FONT, 5);
        DEFAULT.put(ALIGN_MODE, 1);
	}


	public static Style create () {
		return new Style(DEFAULT);
	}
	
	
	private Style parent;

	
	private int[] values = new int[SIZE];


	/**
	 * Every style starts unset, then these keys get local values so they are not inherited.
	 */
	public Style (final Style pParent) {
		parent = pParent;
        for (int  i = 0; i < SIZE; ++i) {
			values[i] = Integer.MIN_VALUE;
		}
        // some styles shouldn't be inherited by children
        put(LAYOUT, 0x0);
        put(BG_COLOR, 0xffffffff); 
        put(BORDER_COLOR, 0xffffffff);
        put(LINE_SPACING, 0);
        put(TEXT_ALIGN, 0);
        put(MARGIN_HOR, 0x4); 
        put(VERICAL_ALIGN, 1);
	}


	public final Style put(int pIndex, int pValue) {
		values[pIndex]	= pValue;
		return this;
	}


	public final void setIfSet(int pIndex, int pValue) {
		if(pValue != Integer.MIN_VALUE){
			put(pIndex, pValue);
		}
	}


	/**
	 * Reading a key that is unset all the way up to a null parent throws NullPointerException;
	 * DEFAULT sets every key it needs.
	 */
	public final int get(int pIndex) {
		final int res = values[pIndex];
		return (res == Integer.MIN_VALUE) ? parent.get(pIndex) : res;
	}


	public final BitmapFont createFont() {
		return FontRegistry.getFont(get(COLOR), get(FONT_SIZE));
	}


	/**
	 * Writes VERICAL_ALIGN, which other code also uses as the across margin.
	 */
	public final Style setMargins(final int pAlongMargin, final int pAcrossMargin) {
		put(MARGIN_HOR, pAlongMargin);
		put(VERICAL_ALIGN, pAcrossMargin);
		return this;
	}

} // end of class Style
