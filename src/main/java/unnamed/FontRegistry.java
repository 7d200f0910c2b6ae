/*
 * Holds the shared bitmap fonts in static slots and hands them out by number. When caching is on,
 * getFont reads a 30-slot array addressed by size and style; otherwise it maps the style alone to
 * one of the named slots. setFont fills the small or medium slot.
 */
package unnamed;

public final class FontRegistry {
	public static BitmapFont smallFont;
	public static BitmapFont mediumFont;
	
	public static BitmapFont largeFont = null;
  	public static BitmapFont boldFont = null;
  	public static BitmapFont italicFont = null;
  	public static BitmapFont symbolFont = null;
  	
  	private static BitmapFont[] fontCache = new BitmapFont[30];
  	private static boolean cacheEnabled = false;
  
  	public static BitmapFont getFont(int size, int style) {
  		if (cacheEnabled) {
  			if (size < 0 || size >= 15 || style < 0 || style >= 2) return null;
  			// Each size owns two adjacent slots, so size 3 with style 1 reads slot 7; sizes 0–14
  			// and styles 0–1 fill all 30 slots.
  			return fontCache[size * 2 + style];
  		}
  		
  		switch (style) {
  			case 0:
  				return smallFont;
  			case 1:
  				return mediumFont;
  			case 2:
  				return boldFont;
  			case 3:
  				return italicFont;
  			case 4:
  				return largeFont;
  			case 5:
  				return symbolFont;
  		}
  		
  		return null;
  	}
  
	public static void setFont(BitmapFont font, boolean mediumFnt) {
		if (mediumFnt) {
			mediumFont = font;
		} else {
			smallFont = font;
		}

		System.out.println("font height: " + font.lineHeight);
	}
}
