/*
 * Arranges focusable icon-and-label cells in a fixed number of columns, with each slot sized from
 * the selector image. When a cell is focused, paint draws the selector behind it plus arrows
 * toward the neighbours that can be reached. Only each cell's icon is painted. resize, arrange and
 * paint all read the selector, so the selector attribute must be present, and paint also reads the
 * arrow images once a cell is focused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Grid extends Component {

    public int columns;

    public Image selector;

    public Image[] arrows;


    public Grid(Style pStyle, ScreenNode pData) {
        super(pStyle);

        pStyle.put(Style.LAYOUT, 1);
        columns = 1;
        final int cols = ViewBuilder.parseInt(pData.getAttr("colums")); // the attribute key is spelt "colums"
        String selImg = pData.getAttr("selector");
        if(selImg != null){
        	selector = ScreenNode.loadImage(selImg, "1".equals(pData.getAttr("cache")));
        }
        String arrowImg = pData.getAttr("arrow");
        if(arrowImg != null){
        	// The arrow order is left, up, right, down, which paint relies on.
        	arrows = new Image[4];
        	arrows[0] = ScreenNode.loadImage(arrowImg + "Left","1".equals(pData.getAttr("cache")));
        	arrows[1] = ScreenNode.loadImage(arrowImg + "Up","1".equals(pData.getAttr("cache")));
        	arrows[2] = ScreenNode.loadImage(arrowImg + "Right","1".equals(pData.getAttr("cache")));
        	arrows[3] = ScreenNode.loadImage(arrowImg + "Dwn","1".equals(pData.getAttr("cache")));
        }

        // Integer.MIN_VALUE is taken as no value, leaving one column; resize and arrange divide by
        // columns, so it must be positive.
        if (cols != Integer.MIN_VALUE) {
            columns = cols;
        }
    }


    /**
     * The icon is child 0 of the cell, which paint uses; the key is set only when the anchor's id
     * parses.
     */
    public final void addItem(Style pRowStyle, Component pIcon, Component pLabel, Object pTarget, ScreenNode pAnchor) {
        
        pIcon.style.put(Style.VERTICAL_ALIGN, 16);
        pIcon.style.put(Style.HORIZONTAL_ALIGN, 16);
        pRowStyle.put(Style.HORIZONTAL_ALIGN, 32);
        pRowStyle.put(Style.VERTICAL_ALIGN, 32);
        
        Component row = new Component(pRowStyle, 3);
        row.focusable = true;
        row.inRoot = true;
        row.addChild(pIcon);
        row.addChild(pLabel);

        int id = ViewBuilder.parseInt(pAnchor.getAttr("id"));
        if(id != Integer.MIN_VALUE) {
        	row.key = id;
        }
        row.payload = pTarget;

        addChild(row);
    }


    /**
     * Each slot is width/columns wide and the selector's height plus 10 tall, and the total height
     * rounds partial rows up. Example: 7 items in 3 columns with a 40-pixel selector give 50-pixel
     * slots; 7/3 = 2 full rows give 100, and the leftover item adds 50, for 150.
     */
    public final void resize(int pPreferredWidth, int pPreferredHeight) {
        final int len = getChildCount();
        int maxWidth = pPreferredWidth / columns;
        
        int maxHeight = selector.getHeight() + 10; 
        
        for(int i = 0; i < len; ++i) {
            Component child = getChild(i);
            child.resize(maxWidth, maxHeight);
        }
        
        width = pPreferredWidth;
        height = maxHeight * (len / columns);
        if(len % columns > 0) height += maxHeight; 
    }


    public final void arrange(int pLeft, int pTop, int pWidth, int pHeight) {
        super.arrange(pLeft, pTop, pWidth, pHeight);

        int x = left, y = top;
        int maxWidth = 0;
        int col = 0;
        final int len = getChildCount();
        
        int maxHeight = selector.getHeight() + 10; 
        
        maxWidth = pWidth / columns;

        // Half of the spare slot width shifts every column, so the selector-sized cells sit
        // centred in their slots.
        int alignmargin = maxWidth - selector.getWidth();
        if(alignmargin > 0)x += alignmargin / 2;
        int ox = x;
        for(int i = 0; i < len; ++i) {
            Component child = getChild(i);
            
            // a single item in the last row of a 3-column grid goes to the middle
            if (i % columns == 0 && i ==len-1 && columns == 3) {
            	x = ox + maxWidth;
            }
            child.arrange(x, y, selector.getWidth(), selector.getHeight());
            ++col;
            if (col == columns) {
                x = ox;col = 0;y += maxHeight; 
            }
            else {
                x += maxWidth;
            }
        }
    }


    public final void paint(Graphics g, int targetX, int targetY) {
        final int len = getChildCount();
        
        for (int i = 0; i < len; ++i) {
            Component item = getChild(i);
            
            Component icon = item.getChild(0);
            
            int hei = selector.getHeight();
            int wid = selector.getWidth();
            if(item.focused){
            	g.drawImage(selector, item.left + targetX, item.top +  targetY, Graphics.LEFT | Graphics.TOP);
            	if(arrows[0] != null){
            		// rows counts only full rows, so the plain down arrow appears only when a full
            		// row lies below. Example with 7 items in 3 columns: rows is 2, so item 4 gets
            		// its down arrow from the middle-column rule, pointing at the centred last
            		// item. That last item gets an up arrow but no side arrows.
            		int rows = len / columns;
            		int x = i % columns;
            		int y = i/columns;
            		if(y > 0){
            			int phei = arrows[0].getHeight();
            			g.drawImage(arrows[1], item.left + targetX + wid / 2 - phei / 2,item.top +  targetY - phei + 2 , Graphics.LEFT | Graphics.TOP);            			
            		}
            		if(y+1 < rows){
            			int phei = arrows[3].getHeight();
            			g.drawImage(arrows[3], item.left -1 + targetX+ wid / 2 - phei/2,item.top +  targetY +  hei + 1, Graphics.LEFT | Graphics.TOP);            			
            		}
            		if(columns == 3 && x == 1 && len % columns > 0 && i < len - 1){
            			int phei = arrows[3].getHeight();
            			g.drawImage(arrows[3], item.left + targetX+ wid / 2 - phei/2,item.top +  targetY +  hei + 1, Graphics.LEFT | Graphics.TOP);            			
            		}
            		
            		if(x > 0){
            			int phei = arrows[0].getHeight();
            			int width = arrows[0].getWidth();
            			g.drawImage(arrows[0], item.left -1 + targetX - width, item.top +  targetY + hei/2 - phei/2, Graphics.LEFT | Graphics.TOP);            			
            		}
            		// The right arrow is skipped for the lone last item of a 3-column grid,
            		// because arrange centres that item.
            		if(x + 1 < columns && (columns != 3 || x != 0 || i !=len-1 || len % columns <= 0)){
            			int phei = arrows[2].getHeight();
            			g.drawImage(arrows[2], item.left + 1 + targetX +  wid, item.top +  targetY + hei/2 - phei/2, Graphics.LEFT | Graphics.TOP);            			
            		}
            	}
            }

            icon.paint(g, targetX, targetY);
        }
    }

}
