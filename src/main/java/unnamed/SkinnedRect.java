/*
 * A Component that draws a nine-slice skin stretched to its bounds minus the style margin on each
 * side. arrange rebuilds the composite image and the optional selected-state image, which comes
 * from the node's "sel" attribute. paintShape draws the selected image while focused and the
 * normal one otherwise. Composites are shared through ScreenNode.imageCache under the skin key
 * plus the inner size, so equal skins at equal sizes are built once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkinnedRect extends Component {
    /**
     * Raw slice images.
     */
    private Image[] frames;

    /**
     * Rendered composite image.
     */
    private Image rendered;

    /**
     * Stay null unless a "sel" attribute is present; selKey being non-null is the test used to
     * choose between skins.
     */
    private Image[] selFrames = null;
    private Image selRendered = null;

    private String imageKey;
    public String selKey = null;

    /**
     * Creates a skinned rectangle.
     * @param style Style.
     * @param frames Skin frames.
     * @param key Cache key.
     */
    public SkinnedRect(final Style style, final Image[] frames, final String key) {
        super(style, 3);
        this.frames = frames;
        this.imageKey = key;

        this.wrapping = false;
    }

    public SkinnedRect(final Style style, final Image[] frames, final String key, final ScreenNode node) {
        super(style, 3);
        this.frames = frames;
        this.imageKey = key;

        this.wrapping = false;

        // Check for 'sel' attribute
        String sel = node.getAttr("sel");
        if(sel != null) {
            // The selected skin is cached under its own path.
            this.selKey = sel;
            // The "sel" value serves both as the path passed to loadSkinImages and as the cache
            // key for that skin.
            this.selFrames = ViewBuilder.loadSkinImages(sel);
        }
    }

    public final void arrange(final int x, final int y, final int w, final int h) {
        super.arrange(x,y,w,h);

        // Re-render skin to new size; style value 11 is the margin
        int b = style.get(Style.MARGIN);
        // For a 100x40 rect with margin 4, the inner image is 92x32, cached under imageKey +
        // "92x32".
        rendered = getSkinnedImage(frames,width - (b * 2),height - (b * 2),imageKey);

        if(selKey != null) {
            selRendered = getSkinnedImage(selFrames,width - (b * 2),height - (b * 2),selKey);
        }
    }

    public final void paintShape(Graphics gfx, int x, int y, boolean line) {
        // rendered is null before the first arrange and whenever the inner width or height is zero
        // or less.
        if(rendered == null) return; // no room inside the border
        int b = style.get(Style.MARGIN);

        if(selKey != null) {
            if(focused) {
                gfx.drawImage(selRendered,x + left + b,y + top + b,20);
                return;
            }
            gfx.drawImage(rendered,x + left + b,y + top + b,20);
        } else {
            gfx.drawImage(rendered,x + left + b,y + top + b,20);
        }
    }

    private static Image getSkinnedImage(final Image[] frames, final int w, final int h, final String key) {
        // No image is made for a non-positive size; paintShape then draws nothing.
        if(w <= 0 || h <= 0) return null;
        String cacheKey = key + w + "x" + h;
        Image img = (Image) ScreenNode.imageCache.get(cacheKey);

        if(img == null) {
            img = Image.createImage(w,h);
            Graphics gfx = img.getGraphics();

            // On failure the exception message is drawn into the image, and that image is still
            // cached for later requests at this size.
            try {
                drawSkin(gfx,frames,0,0,w,h);
            } catch (Exception e) {
                gfx.setColor(0x000000);
                gfx.drawString(String.valueOf(e.getMessage()),0,0,0);
            }

            ScreenNode.imageCache.put(cacheKey,img);
        }
        return img;
    }

    private static final void drawSkin(final Graphics gfx,
                                       final Image[] imgs,
                                       final int x,
                                       final int y,
                                       final int w,
                                       final int h) {
        // Slots form a 3x3 grid in row order: 0 to 2 are the top row, 3 to 5 the middle (4 is
        // centre), and 6 to 8 the bottom. Edge thickness comes from the left and right widths and
        // the top and bottom heights, and is 0 when a slice is missing.
        int left = imgs[3] == null ? 0 : imgs[3].getWidth();
        int right = imgs[5] == null ? 0 : imgs[5].getWidth();
        int top = imgs[1] == null ? 0 : imgs[1].getHeight();
        int bottom = imgs[7] == null ? 0 : imgs[7].getHeight();

        // 4: Center
        if(imgs[4] != null) tileImage(gfx,imgs[4],x,y,w,h,false);

        // 3: Left
        if(imgs[3] != null) tileImage(gfx,imgs[3],x,y,left,h,true);

        // 5: Right
        if(imgs[5] != null) tileImage(gfx,imgs[5],x + w - right,y,right,h,true);

        // 1: Top
        if(imgs[1] != null) tileImage(gfx,imgs[1],x,y,w,top,true);

        // 7: Bottom
        if(imgs[7] != null) tileImage(gfx,imgs[7],x,y + h - bottom,w,bottom,true);

        // Corners
        if(imgs[0] != null) gfx.drawImage(imgs[0],x,y,Graphics.TOP | Graphics.LEFT); // TL
        if(imgs[2] != null) gfx.drawImage(imgs[2],x + w,y,24); // TR (TOP|RIGHT = 8|16 = 24)
        if(imgs[6] != null) gfx.drawImage(imgs[6],x,y + h,36); // BL (BOTTOM|LEFT = 32|4 = 36)
        if(imgs[8] != null) gfx.drawImage(imgs[8],x + w,y + h,40); // BR (BOTTOM|RIGHT = 32|8 = 40)
    }

    /**
     * Tiles img across the area in steps of its own size, starting at (x,y). When clip is set, the
     * strip limits the last partial tile and the previous clip is restored afterwards.
     */
    private static void tileImage(Graphics gfx, Image img, int x, int y, int w, int h, boolean clip) {
        int oldX = gfx.getClipX();
        int oldY = gfx.getClipY();
        int oldW = gfx.getClipWidth();
        int oldH = gfx.getClipHeight();

        if(clip) gfx.clipRect(x,y,w,h);

        int maxY = y + h;
        int maxX = x + w;

        int startX = x;

        // x and y are used as cursors; startX resets the column at the start of each row.
        while(y < maxY) {
            while(x < maxX) {
                gfx.drawImage(img,x,y,20); // TOP | LEFT = 16|4 = 20
                x += img.getWidth();
            }
            y += img.getHeight();
            x = startX;
        }

        if(clip) gfx.setClip(oldX,oldY,oldW,oldH);
    }

    public final String toString() {
        return "skinned rectangle";
    }
}
