/*
 * Builds a vertical list of rows, each pairing a focusable label cell with an icon wrapper, and
 * hands each cell back with the caller's target attached as payload. The kind given to the
 * constructors chooses between two layouts. Kind 20 uses the round and vertical flags, puts the
 * label directly in the cell and gives the icon 15 pixels. Any other kind wraps the label in a
 * MultilineLayout and gives the icon 70 pixels. buildRow, resize and arrange all rely on child 0
 * of each row being the cell and child 1 the icon wrapper.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Button extends Component {

    public Image standardImage = null;
	
    public boolean round; 
    
    public boolean vertical;
    
    /**
     * Kind 20 built from markup: vertical is always reset to false, and round is set only when the
     * attribute is exactly "1".
     */
    private void readStyle(Style mainStyle, ScreenNode data) {
        
    	mainStyle.put(Style.LAYOUT, 1);
    	round = false; 
    	vertical = false;
    	if ("1".equals(data.getAttr("round"))) {
            round = true;
        }
    }
    private void applyStyle(Style mainStyle, boolean bRound, boolean bVertical){
    	mainStyle.put(Style.LAYOUT, 1);
    	vertical = bVertical;
    	round = bRound;
    }
    
    /**
     * selimg goes into the inherited image and stdimg into standardImage; kinds other than 10 and
     * 20 leave the style untouched.
     */
    public Button(Style mainStyle, ScreenNode data, int kind) {
        super(mainStyle);
        image = null;

        this.kind = kind;
        String temp = data.getAttr("selimg");
        if (temp != null) {
            image = ScreenNode.loadImage(temp, true);
        }
        temp = data.getAttr("stdimg");
        if (temp != null) {
            standardImage = ScreenNode.loadImage(temp, true);
        }

        switch(kind) {
            case 10 : mainStyle.put(Style.LAYOUT, 1); break;
            case 20 : readStyle(mainStyle, data); break;
        }
    }
    
    public Button(Style mainStyle, boolean bRound, boolean bVertical, int kind) {
        super(mainStyle);	
        image = null;
        
        this.kind = kind;
        switch(kind) {
            case 10 : mainStyle.put(Style.LAYOUT, 1); break;
            case 20 : applyStyle(mainStyle, bRound, bVertical); break;
        }
    }

    /**
     * In a kind 20 row the label sits directly in the cell, so layoutRight reaches its text line
     * as cell child 0, then label child 0; no margin is set, and the cell takes the round flag.
     */
    private Component buildSelectedRow(Style pRowStyle, Component pIcon, Component pLabel, Object pTarget) {
        Component row = new Component(style, 1);
        Style labelWrapStyle = new Style(style);
        labelWrapStyle.put(Style.HORIZONTAL_ALIGN, 32);
        labelWrapStyle.put(Style.VERTICAL_ALIGN, 32);
        Component iconWrap = new Component(labelWrapStyle, 3);
        iconWrap.addChild(pIcon);
        pIcon.style.put(Style.VERTICAL_ALIGN, 16);
        pRowStyle.put(Style.HORIZONTAL_ALIGN, 32);
        pRowStyle.put(Style.VERTICAL_ALIGN, 16);
        pRowStyle.put(Style.PADDING, 2);
        Component cell = new Component(pRowStyle, 3);
        cell.focusable = true;
        cell.rounded = round;
        cell.addChild(pLabel);
        cell.payload = pTarget;
        row.addChild(cell);
        row.addChild(iconWrap);

        addChild(row);
        return cell;
    }

    /**
     * Returns the cell rather than the row, so the caller holds the focusable part that carries
     * the payload. Each row gets the cell first and the icon wrapper second, which resize and
     * arrange depend on.
     */
    public final Component buildRow(Style pRowStyle, Component pIcon, Component pLabel, Object pTarget) {
        if(kind == 20){
        	return buildSelectedRow(pRowStyle, pIcon, pLabel, pTarget);
        }
        Component row = new Component(style, 1);
        Style labelWrapStyle = new Style(style);
        labelWrapStyle.put(Style.HORIZONTAL_ALIGN, 32);
        labelWrapStyle.put(Style.VERTICAL_ALIGN, 32);
        Component iconWrap = new Component(labelWrapStyle, 3);
        iconWrap.addChild(pIcon);
        pIcon.style.put(Style.VERTICAL_ALIGN, 16);
        pRowStyle.put(Style.HORIZONTAL_ALIGN, 32);
        pRowStyle.put(Style.VERTICAL_ALIGN, 16);
        pRowStyle.put(Style.PADDING, 2);
        pRowStyle.put(Style.MARGIN, 5);
        Component cell = new Component(pRowStyle, 3);
        cell.focusable = true;
        Component layout = new MultilineLayout(new Style(style));
        layout.addChild(pLabel);
        cell.addChild(layout);
        cell.payload = pTarget;
        row.addChild(cell);
        row.addChild(iconWrap);

        addChild(row);
        return cell;
    }
    /**
     * Example with width 240: horizontal cells get 136 (240/2+16), vertical cells get 225
     * (240-15), and every icon wrapper gets 15.
     */
    private void layoutSpaced(int pPreferredWidth){
        int len = getChildCount();
        for (int i = 0; i < len; ++i) {
            Component row = getChild(i);
            Component right = row.getChild(1);
            Component left = row.getChild(0);
            if(!vertical) {
            	left.resize(pPreferredWidth / 2 + 16, 0);
            }
            else{
            	left.resize(pPreferredWidth - 15, 0);
            }
            
            
            right.resize(15, 0);
            row.setPreferredSize(2, 0);
        }
        setPreferredSize(0, 2);
    	
    }
    
    /**
     * The preferred height is ignored; for width 240 each cell gets 136 and each icon wrapper 70.
     */
    public final void resize(int pPreferredWidth, int pPreferredHeight) {
        if(kind == 20){
        	layoutSpaced(pPreferredWidth);
        	return;
        }
        int len = getChildCount();
        for (int i = 0; i < len; ++i) {
            Component row = getChild(i);
            Component right = row.getChild(1);
            Component left = row.getChild(0);
            left.resize(pPreferredWidth / 2 + 16, 0);
            right.resize(70, 0);
            row.setPreferredSize(2, 0);
        }
        setPreferredSize(0, 2);
    }
    /**
     * The local names are swapped: left is the icon wrapper (child 1) and right is the cell (child
     * 0). Rows stack downward using their existing heights. For width 240 and a 20-pixel icon, the
     * cell is arranged from left+20 with width 236, and a TextItem line inside it gets width 217.
     * The cell's bounds are then reset to start at this button's left with width 243.
     */
    private void layoutRight(int pWidth){
        int top = this.top;
        int len = getChildCount();
        for (int i = 0; i < len; ++i) {
            Component row = getChild(i);
            int height = row.height;
            Component left = row.getChild(1);
            Component right = row.getChild(0);

            int width = left.width;
            left.arrange(this.left + 2, top, width, height);
            right.arrange(this.left + width, top, pWidth - width + 16, height);
        	Component label = right.getChild(0);
        	Component line = label.getChild(0);
        	if(line instanceof TextItem){ 	
        		line.width = pWidth - 15 - 8;
        	}
            
            right.left = this.left;
            right.width = pWidth + 3 ;
            top += height;
        }
    }
    
    /**
     * For width 240 the icon wrapper spans left+50 to left+120, and the cell starts at left+104
     * with width 136, so they overlap by 16 pixels; the cell's bounds are then reset to the full
     * row.
     */
    public final void arrange(int pLeft, int pTop, int pWidth, int pHeight) {
        super.arrange(pLeft, pTop, pWidth, pHeight);
        if(kind == 20){
        	layoutRight(pWidth);
        	return;
        }
        int top = this.top;
        int len = getChildCount();
        for (int i = 0; i < len; ++i) {
            Component row = getChild(i);
            int height = row.height;
            Component left = row.getChild(1);
            Component right = row.getChild(0);

            left.arrange(this.left + pWidth / 2 - 70, top, 70, height);
            right.arrange(this.left + pWidth / 2 - 16, top, pWidth / 2 + 16, height);
            
            right.left = this.left ;
            right.width = pWidth;
            top += height;
        }
    }


}
