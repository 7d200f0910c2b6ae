/*
 * Holds a string as TextItem children. setText makes one item covering the whole text, while
 * repeated breakLine calls cut the text into lines that fit a width. Each item gets this block's
 * style plus a start and end index into text.
 */
package unnamed;

public final class TextBlock extends Component {

	public String text;
	
	public boolean wrapped = false; 
	
    public TextBlock(Style pStyle, String pText) {
        super(pStyle);
        setText(pText);
    }
    
    public TextBlock(Style pStyle, String pText, boolean bWrapped) {
        super(pStyle);
        wrapped = bWrapped;
        setText(pText);
    }


    public final void setText(String pText) {
    	int left = 0;
    	int top = 0;
    	// The new item keeps the old first item's position.
    	if(getChildCount() > 0) {
    		TextItem temp = (TextItem)getChild(0);
    		
    		left = temp.left;
    		top = temp.top;
    	}
    	
        text = pText;
        removeAllChildren();
        final TextItem item = new TextItem(style, this, 0, pText.length());
        addChild(item);

        setPreferredSize(0, 0);
        item.left = left;
        item.top = top;
    }
    
    public final void setTextCentered(String pText) {
    	int top = 0;
    	if(getChildCount() > 0) {
    		TextItem temp = (TextItem)getChild(0);
    		
    		left = temp.left;
    		top = temp.top;
    	}
    	
        text = pText;
        removeAllChildren();
        final TextItem item = new TextItem(style, this, 0, pText.length());
        addChild(item);

        setPreferredSize(0, 0);
        // Centres the item on the screen width: for a 240-pixel screen and a 100-pixel item, left
        // is 70.
        item.left = (ScreenNode.screenWidth - item.width) / 2;
        item.top = top;
    }

    public final void arrange(int pLeft, int pTop, int pWidth, int pHeight) {
        super.arrange(pLeft, pTop, pWidth, pHeight);
        for (int cc = getChildCount(), i = 0; i < cc; ++i)
            getChild(i).arrange(pLeft, pTop, pWidth, pHeight);
    }
    
    /**
     * Offset 0 starts a new pass by clearing earlier lines, and null means the text is used up.
     * Leading spaces and newlines are skipped.
     */
    public final TextItem breakLine(int offset, int maxWidth) {
        if (offset == 0) removeAllChildren();

        final BitmapFont font = style.createFont();
        final int len = text.length();
        if (offset >= len) return null;
        
        char ch = text.charAt(offset);
        if (ch == '\n' || ch == ' ') return breakLine(offset + 1, maxWidth);

        int width = 0, start = offset, prev = offset, end = -1, i = offset;
    	
    	int spacing = style.get(Style.LETTER_SPACING);
        for(;end == -1;) {
            if(i == len){
            	end = i;
            	break;
            }            	
        	
            ch = text.charAt(i);

            width += spacing + font.charWidth(ch);
            // Once the width reaches maxWidth, the line breaks at the last space seen if that
            // space lies past start+1, otherwise at the current character; a newline ends the line
            // at its own index. Example: for "ab cd" overflowing at 'd', prev is 2, so end is 2.
            if (width >= maxWidth) end = (start < prev - 1) ? prev : i;
            else if (ch == '\n') { end = i; }
            if (ch == ' ') prev = i;
            
            ++i;
        }

        TextItem item = new TextItem(style, this, start, end);
        addChild(item);

        return item;
    }


    public final String toString() {
        return "text " + text;
    }

} // end of class TextBlock
