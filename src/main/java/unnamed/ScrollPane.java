package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Scrollable container that scrolls its single child.
public final class ScrollPane extends Component {
    public int scrollOffset = 0;
    public int contentHeight;
    private byte mode; // 10=image bar, 20=plain colored bar
    public Component current;
    private Image barStart, barMiddle, barEnd, barImage;
    private int barWidth;
    private boolean scrollbarOnLeft = false;
    public ScrollPane(Style style, Component viewport) {
        super(style);
        style.put(Style.LAYOUT, 1);
        addChild(viewport);
        // Initial focus is the first neighbour found in the viewport. It may be null, which
        // handleKey checks for.
        current = viewport.findNeighbor(null, 0, false);
        if (current != null) {
            current.setFocused(true);
        }
        barWidth = style.get(Style.WIDTH);
        // 0x14 is 20, the value paintBar tests for the plain colored bar.
        mode = 0x14; // plain colored bar
    }

    public final void setBarImages(Image track, Image start, Image end, Image thumb) {
        if (track == null || thumb == null) {
            return;
        }

        // build background strip image for scrollbar track
        // the track image width sets the bar width
        barWidth = track.getWidth();
        // The key holds the bar width and screen height, so panes with the same track width share
        // one cached strip.
        String cacheKey = new StringBuffer().append("sroll").append(barWidth).append("x").append(ScreenNode.screenHeight).toString();
        this.barMiddle = (Image)ScreenNode.imageCache.get(cacheKey);
        if (this.barMiddle == null) {
            this.barMiddle = Image.createImage(barWidth, ScreenNode.screenHeight);
            Graphics g = this.barMiddle.getGraphics();
            int tileHeight = track.getHeight();  // track tile height
            // loop through screen, drawing tiles
            for (int y = 0; y < ScreenNode.screenHeight; y += tileHeight) {
                g.drawImage(track, 0, y, Graphics.TOP | Graphics.LEFT);
            }
            // store complete strip in the cache
            ScreenNode.imageCache.put(cacheKey, this.barMiddle);
        }

        // also store start, end, thumb
        this.barStart = start;
        this.barImage = thumb;
        this.barEnd = end;

        mode = 10; // image bar
    }

    public final void resize(int w, int h) {
        Component child = getChild(0);
        // Lay the child out at full width first. Only if it is then taller than h is it laid out
        // again narrower to make room for the bar. The narrower layout can wrap more and grow, so
        // contentHeight is read again. For example, w=176 and barWidth=6 give a 170 px child.
        child.resize(w, 0);
        contentHeight = child.height;
        if (contentHeight > h) {
            child.resize(w - barWidth, 0);
            contentHeight = child.height;
            width = child.width + barWidth;
            height = h;
        } else {
            width = child.width;
            height = contentHeight;
        }
    }

    // Arranges the viewport, leaving room for the scrollbar when needed.
    public final void arrange(int x, int y, int w, int h) {
        super.arrange(x, y, w, h);
        int scrollbarGap = 0;
        int viewportWidth = 0;
        
        // The viewport loses barWidth in width only when the content overflows. With the bar on
        // the left, the viewport also starts barWidth further right.
        if (contentHeight > height) {
            scrollbarGap = barWidth;
            if (scrollbarOnLeft) {
                viewportWidth = barWidth;
            }
        }
        
        Component child = getChild(0);
        child.arrange(left + viewportWidth, top, width - scrollbarGap, height);
    }

    // Paints the viewport and, unless frozen, the scrollbar.
    public final void paint(Graphics g, int x, int y) {
        // check freeze state
        boolean isFrozen = ScreenNode.screenManager.current.frozen;
        // A full paint in progress overrides frozen, so the scrollbar is drawn too.
        if (ScreenNode.screenManager.current.painting) {
            isFrozen = false;
        }

        Component viewport = getChild(0);
        if (!isFrozen) {
            int oldClipX = g.getClipX();
            int oldClipY = g.getClipY();
            int oldClipW = g.getClipWidth();
            int oldClipH = g.getClipHeight();
            
            // The viewport is clipped to the pane and shifted up by scrollOffset. The old clip is
            // saved so the scrollbar and siblings paint unclipped.
            g.setClip(x + left, y + top, width, height);

            // paint viewport
            viewport.paint(g, x, y - scrollOffset);
            
            // restore clip
            g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);

            // paint scrollbar
            paintBar(g, x, y);
        } else {
            int oldClipX = g.getClipX();
            int oldClipY = g.getClipY();
            int oldClipW = g.getClipWidth();
            int oldClipH = g.getClipHeight();
            
            g.setClip(x + left, y + top, width, height);

            // paint viewport
            viewport.paint(g, x, y - scrollOffset);

            // restore clip
            g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
        }
    }

    // Paints the scrollbar.
    private void paintBar(Graphics g, int x, int y) {
        // check if scrollbar needed
        if (this.height >= contentHeight) {
            return;
        }

        // padding at top and bottom of the track
        int padding = style.get(Style.MARGIN);
        int trackHeight = this.height - 2 * padding;
        int trackStartY = top + y + padding;
        
        int trackStartHeight = 0;
        int trackLength;
        int thumbHeight;
        
        // determine thumb/track heights based on mode
        if (mode == 20) {  // plain bar - thumb scaled to visible part
            trackLength = trackHeight;
            // The thumb is sized by the visible fraction. For example, trackHeight 100, height 200
            // and contentHeight 400 give a 50 px thumb.
            thumbHeight = trackHeight * this.height / contentHeight;
        } else {
            // image scrollbar
            trackLength = trackHeight;
            // The start and end caps are taken off the length the thumb can travel.
            if (barStart != null) {
                trackStartHeight = barStart.getHeight();
                trackLength -= trackStartHeight;
            }
            if (barEnd != null) {
                trackLength -= barEnd.getHeight();
            }

            thumbHeight = barImage.getHeight();
        }

        // scroll thumb position
        int thumbY = trackStartY + trackStartHeight + (trackLength - thumbHeight) * scrollOffset / (contentHeight - this.height);

        // scrollbar x position
        int barX = x + left;
        if (!this.scrollbarOnLeft) {
            barX += (this.width - barWidth);
        }

        // draw scrollbar based on mode
        if (mode == 20) {
            // simple colored rectangles
            g.setColor(style.get(Style.BG_COLOR));
            g.fillRect(barX + 1, trackStartY, barWidth, trackHeight);
            
            g.setColor(style.get(Style.COLOR));
            g.fillRect(barX + 1, thumbY, barWidth - 1, thumbHeight);
        } else if (mode == 10) {
            // draw custom scrollbar with images
            int oldClipX = g.getClipX();
            int oldClipY = g.getClipY();
            int oldClipW = g.getClipWidth();
            int oldClipH = g.getClipHeight();
            
            g.setClip(barX, trackStartY, barWidth, trackHeight);

            g.drawImage(barMiddle, barX, 0, Graphics.TOP | Graphics.LEFT);
            if (barStart != null) {
                g.drawImage(barStart, barX, trackStartY, Graphics.TOP | Graphics.LEFT);
            }
            if (barEnd != null) {
                g.drawImage(barEnd, barX, trackStartY + trackHeight - barEnd.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            g.drawImage(barImage, barX, thumbY, Graphics.TOP | Graphics.LEFT);
            
            g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
        }
    }

    // Returns true if target is visible in the given viewport.
    private static boolean isTargetVisible(Component target, int scrollOffset, int viewTop, int viewBottom, int direction) {
        // Visible if it lies wholly inside the viewport.
        if (viewTop <= target.top - scrollOffset && viewBottom >= target.top + target.height - scrollOffset) {
            return true;
        }
        
        // Visible if it extends past both edges of the viewport.
        if (viewTop > target.top - scrollOffset && viewBottom < target.top + target.height - scrollOffset) {
            return true;
        }
        
        // Moving down: bottom edge in the viewport; moving up: top edge in the viewport.
        if (direction == 0) {
            if (viewTop <= target.top + target.height - scrollOffset && viewBottom >= target.top + target.height - scrollOffset) {
                return true;
            }
        } else if (direction == 1) {
            if (viewTop <= target.top - scrollOffset && viewBottom >= target.top - scrollOffset) {
                return true;
            }
        }
        
        return false;
    }

    // Pages down the scrollable content.
    private void pageDown() {
        // Clamps to 0..contentHeight - height. The outer max keeps 0 when the content is shorter
        // than the pane. For example, offset 90, content 300 and height 200 give 100, not 110.
        scrollOffset = Math.max(0, Math.min(scrollOffset + 20, contentHeight - height));
    }

    // Pages up the scrollable content.
    private void pageUp() {
        scrollOffset -= 20;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }

    }

    // Makes the given item the focused one.
    public final void setCurrent(Component item) {
        // change the focused item
        switchTo(item);
    }

    // Switches to the next item, updating animation state.
    private void switchTo(Component next) {
        // stop previous's animation
        if (current.getChildCount() > 0) {
            Component first = current.getChild(0);
            if (first instanceof AnimatedItem) {
                ((AnimatedItem) first).requestStop();
            }
        }

        current.setFocused(false);
        next.setFocused(true);

        // copy the item's text to its peer
        if (next.peer != null) {
            // When a peer is set, child 1 of the item is read as a TextBlock and its text is
            // centred on the peer.
            TextBlock textView = (TextBlock) next.getChild(1);
            TextBlock button = (TextBlock) next.peer;
            button.setTextCentered(textView.text);
        }

        current = next;

        // start next's animation
        if (current.getChildCount() > 0) {
            Component nextFirst = current.getChild(0);
            if (nextFirst instanceof AnimatedItem) {
                ((AnimatedItem) nextFirst).setRunning(true);
            }
        }
    }

    // Moves focus next or previous, paging as needed.
    public final void moveFocus(Component item, int direction) {
        // At most two pages are scrolled per move. If the item is still not visible, focus stays
        // put but the new scroll position remains.
        switch (direction) {
            case 0: // move down
                if (isTargetVisible(item, scrollOffset, top, top + height, 0)) {
                    switchTo(item);
                    break;
                }

                pageDown();
                if (isTargetVisible(item, scrollOffset, top, top + height, 0)) {
                    switchTo(item);
                    break;
                }

                pageDown();
                if (isTargetVisible(item, scrollOffset, top, top + height, 0)) {
                    switchTo(item);
                }
                break;
            case 1: // move up
                if (isTargetVisible(item, scrollOffset, top, top + height, 1)) {
                    switchTo(item);
                    break;
                }

                pageUp();
                if (isTargetVisible(item, scrollOffset, top, top + height, 1)) {
                    switchTo(item);
                    break;
                }

                pageUp();
                if (isTargetVisible(item, scrollOffset, top, top + height, 1)) {
                    switchTo(item);
                }
                break;
        }
    }

    // Scrolls item into view from the given direction.
    public final void scrollIntoView(Component item, int direction) {
        int limit = 0;
        switch (direction) {
            case 0: // scroll down
                // pageDown stops at the bottom, so a target that never becomes visible would loop
                // forever. The limit caps it at 100 steps.
                while (!isTargetVisible(item, scrollOffset, top, top + height, 0)) {
                    pageDown();
                    if (++limit > 100) {
                        break;
                    }
                }
                break;
        }
    }

    // Moves focus or scrolls according to the last action.
    public final boolean handleKey(int keyCode) {
        if (super.handleKey(keyCode)) {
            return true;
        }

        // forward: focus the next item or page down
        if (ScreenNode.lastKeyCode == 5 || ScreenNode.lastKeyCode == 3) {
            // Key code 5 navigates with direction 0 and code 3 with direction 3. The visibility
            // test uses downward (0) in both cases.
            int direction = (ScreenNode.lastKeyCode == 5) ? 0 : 3;
            Component next = (current == null) ? null : current.navigate(direction);
            if (next == null) {
                pageDown();
            } else {
                if (isTargetVisible(next, scrollOffset, top, top + height, 0)) {
                    switchTo(next);
                    return true;
                }
                pageDown();
                if (isTargetVisible(next, scrollOffset, top, top + height, 0)) {
                    switchTo(next);
                    return true;
                }
            }
            // Returns false when the focus did not change, even if the pane paged down.
            return false;
        } else if (ScreenNode.lastKeyCode == 4 || ScreenNode.lastKeyCode == 2) {
            // backward: focus the previous item or page up
            int direction = (ScreenNode.lastKeyCode == 4) ? 1 : 2;
            Component next = (current == null) ? null : current.navigate(direction);
            
            if (next == null) {
                int oldOffset = scrollOffset;
                pageUp();
                // Returns false only when already at the top, so the key can be handled elsewhere.
                if (oldOffset == scrollOffset) {
                    return false;
                }
                return true;
            } else {
                if (isTargetVisible(next, scrollOffset, top, top + height, 1)) {
                    switchTo(next);
                    return true;
                }
                int oldOffset = scrollOffset;
                pageUp();
                if (isTargetVisible(next, scrollOffset, top, top + height, 1)) {
                    switchTo(next);
                    return true;
                }
                if (oldOffset != scrollOffset) {
                    return true;
                }
                return false;
            }
        }

        return false;
    }

    /**
     * Walks up the parent chain to the nearest ScrollPane and re-applies its bounds. It then marks
     * the screen dirty and unfrozen so the next paint redraws the scrollbar. Nothing happens if
     * there is no ScrollPane ancestor.
     */
    public static void markDirty(Component c) {
        for (Component p = c; p != null; p = p.parent) {
            if (p instanceof ScrollPane) {
                p.setBounds(p.left, p.top, p.width, p.height);
                ScreenNode.screenManager.current.dirty = true;
                ScreenNode.screenManager.current.frozen = false;
                return;
            }
        }
    }

    // Debug name for this component.
    public final String toString() {
        return "scrollpane";
    }
}
