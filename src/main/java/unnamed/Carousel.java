/*
 * Shows a horizontal strip of tab heads above a set of panels, where only the selected panel is
 * painted, updated and given keys. resize must run before paint: on its first useful call it fixes
 * one slot size from the largest head and loads the two skin frames, and until then paintItems
 * draws no heads. Heads sit in slots that overlap by 8 pixels and shift sideways by a scroll
 * offset, which clampOffset recomputes whenever the selection moves. Keys go to the selected panel
 * until it declines lastKeyCode 4. That switches the strip into an expanded mode where codes 2, 3
 * and 5 move the selection or leave the mode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <code>Carousel</code> component lets to make tab navigation and
 * panels construction.
 */
public final class Carousel extends Component {
    /**
     * Skin resource path given to ViewBuilder.loadSkinImages and to the normal SkinnedRectangle.
     */
    private String normalPath;
    /**
     * Frame drawn behind unselected heads, and behind the selected head while not expanded; null
     * until resize sees a nonzero head height.
     */
    private SkinnedRectangle normalFrames;
    private String selectedPath;
    /**
     * Frame drawn behind the selected head only while expanded.
     */
    private SkinnedRectangle selectedFrames;
    /**
     * Parallel to cells: panels[i] belongs to cells[i]. Loops bounded by cells.length index panels
     * too, so panels needs at least as many entries.
     */
    private Component[] panels;
    private Component[] cells;

    /**
     * Index into both cells and panels; starts at 0 and handleKey keeps it within
     * 0..cells.length-1.
     */
    private int selected;
    /**
     * Horizontal scroll added to every head's x when painting; only clampOffset changes it.
     */
    private int offset;
    /**
     * Shared slot size taken from the widest and tallest cell; zero means not measured yet, so
     * resize measures again on later calls.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * True while the strip itself handles codes 2, 3 and 5 and the selected head uses the selected
     * frame; false while keys go to the selected panel.
     */
    private boolean expanded;

    /**
     * cells are the tab heads and panels their panels, one each.
     */
    public Carousel(Style context, String normalPath, String selectedPath, Component[] cells, Component[] panels) {
        super(context);
        // Head sizes and skin frames are not computed here; resize does that once the cells report
        // sizes.
        expanded = false;
        this.normalPath = normalPath;
        this.selectedPath = selectedPath;
        this.cells = cells;
        this.panels = panels;
    }

    /**
     * Returns the panel, not the head, at the selected index.
     */
    public final Component getSelected() {
        return panels[selected];
    }

    public final void resize(int width, int height) {
        // Heads are measured only while the size is still zero, so later calls keep the first
        // nonzero size. Example: cells 40x20 and 56x18 give itemWidth 56 and itemHeight 20.
        if (itemWidth == 0) {
            for (int kid = 0; kid < cells.length; kid++) {
                if (cells[kid].width > itemWidth) {
                    itemWidth = cells[kid].width;
                }
            }
        }
        if (itemHeight == 0) {
            for (int kid = 0; kid < cells.length; kid++) {
                if (cells[kid].height > itemHeight) {
                    itemHeight = cells[kid].height;
                }
            }
        }
        // Frames are built only once and only after a head height is known, because resizeSkin
        // needs the final slot size; each frame gets its own Style built from this one before
        // setAlign.
        if (normalFrames == null && itemHeight > 0) {
            System.out.println("sz w:" + itemWidth + ",h:" + itemHeight);
            Image[] normalImages = ViewBuilder.loadSkinImages(normalPath);
            normalFrames = new SkinnedRectangle(new Style(style), normalImages, normalPath);
            normalFrames.style.setAlign(32, 32);
            normalFrames.resizeSkin(itemWidth, itemHeight);
            Image[] selectedImages = ViewBuilder.loadSkinImages(selectedPath);
            selectedFrames = new SkinnedRectangle(new Style(style), selectedImages, selectedPath);
            selectedFrames.style.setAlign(32, 32);
            selectedFrames.resizeSkin(itemWidth, itemHeight);
        }
        // Each panel gets the area under the strip: the full width and the height less one head
        // row.
        for (int i = 0; i < cells.length; i++) {
            panels[i].resize(width, height - itemHeight);
        }
    }

    public final void arrange(int left, int top, int width, int height) {
        super.arrange(left, top, width, height);
        for (int i = 0; i < cells.length; i++) {
            // Slots start itemWidth - 8 apart, so neighbouring heads overlap by 8 pixels, and each
            // cell is centred in its slot. Example: itemWidth 60, cell width 40, i 2: 52*2 +
            // (60-40)/2 = 114.
            int evOffset = ((itemWidth - 8) * i) + ((itemWidth - cells[i].width) / 2);
            int tmpLeft = this.left + evOffset;
            int tmpTop = this.top;
            // The position is set directly before the cell's own arrange, which may realign it
            // according to the cell's style.
            cells[i].left = tmpLeft;
            cells[i].top = tmpTop;
            cells[i].arrange(tmpLeft, tmpTop, itemWidth, itemHeight);
            // All panels share the same area below the strip, built from the passed left and top
            // rather than the aligned this.left and this.top.
            panels[i].arrange(left, top + itemHeight, width, height - itemHeight);
        }
    }

    private void paintItems(Graphics g, int offsetX, int offsetY) {
        if (normalFrames == null) {
            return;
        }
        // Unselected heads are drawn from last to first, so lower indices overlap higher ones; the
        // selected head is drawn after the loop so it lies over both neighbours.
        for (int i = cells.length - 1; i >= 0; i--) {
            if (selected == i) {
                continue;
            }
            int offsetLeft;
            // Heads whose frame would start past the right screen edge are skipped; frame x is the
            // slot origin, without the centring applied to cells.
            if ((offsetLeft = (left + ((itemWidth - 8) * i)) + offset) > ScreenNode.screenWidth) {
                continue;
            }
            normalFrames.paintShape(g, offsetLeft, top, false);
            cells[i].paint(g, offsetX + offset, offsetY);
        }
        int offsetLeft;
        offsetLeft = left + ((itemWidth - 8) * selected) + offset;
        // The selected frame marks the head only in expanded mode; otherwise it looks like the
        // others.
        if (expanded) {
            selectedFrames.paintShape(g, offsetLeft, top, false);
        } else {
            normalFrames.paintShape(g, offsetLeft, top, false);
        }
        cells[selected].paint(g, offsetX + offset, offsetY);
    }

    // keeps the selected item within the screen width
    private void clampOffset() {
        int visLeft;
        // Right-edge case: shifts the strip so the selected slot ends at the screen edge, 4 pixels
        // further in unless it is the last head. Example: left 0, itemWidth 60, selected 5, screen
        // 240: the slot at 260 ends at 320, so offset = 180 - 260 - 4 = -84 and the slot starts at
        // 176.
        if ((visLeft = this.left + ((itemWidth - 8) * selected) + offset) + itemWidth > ScreenNode.screenWidth) {
            if (selected == cells.length - 1) {
                offset = (ScreenNode.screenWidth - itemWidth) - (this.left + ((itemWidth - 8) * selected));
            } else {
                offset = ((ScreenNode.screenWidth - itemWidth) - (this.left + ((itemWidth - 8) * selected))) - 4;
            }
        }
        // Tested against visLeft from before any right-edge change. The slot moves to screen x 0
        // for the first head, or to x 4 for any other head.
        if (visLeft < 0) {
            if (selected == 0) {
                offset = (-this.left) - ((itemWidth - 8) * selected);
            } else {
                offset = (4 - this.left) - ((itemWidth - 8) * selected);
            }
        }
    }

    public final boolean handleKey(int key) {
        // Decisions read ScreenNode.lastKeyCode; the key argument is only forwarded to the panel.
        boolean res = false;
        if (expanded) {
            // While expanded, code 0 is swallowed, codes 2 and 3 step the selection without
            // wrapping and re-clamp the scroll, and code 5 leaves expanded mode. Any other code
            // returns false without reaching the panel.
            if (ScreenNode.lastKeyCode == 0) {
                return true;
            }
            if (ScreenNode.lastKeyCode == 2) {
                if (selected > 0) {
                    selected--;
                }
                clampOffset();
                return true;
            } else if (ScreenNode.lastKeyCode == 3) {
                if (selected < cells.length - 1) {
                    selected++;
                }
                clampOffset();
                return true;
            } else if (ScreenNode.lastKeyCode == 5) {
                expanded = false;
                return true;
            }
        }
        if (!expanded) {
            res = panels[selected].handleKey(key);
            // Expanded mode is entered only when the panel does not consume lastKeyCode 4.
            if (ScreenNode.lastKeyCode == 4 && !res) {
                expanded = true;
            }
        }
        return res;
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        // Heads are painted before the panel, so the panel draws over any head pixels it overlaps.
        paintItems(g, offsetX, offsetY);
        panels[selected].paint(g, offsetX, offsetY);
    }

    public final void update() {
        // Only the visible panel is updated; hidden panels stay idle.
        panels[selected].update();
    }
}
