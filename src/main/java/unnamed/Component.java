/*
 * Base node of a GUI tree. Each component holds children in a Vector, plus a Style, bounds and a
 * kind code that changes how it sizes, arranges and paints. Layout runs in two passes, resize then
 * arrange (setBounds calls them in that order), because alignment in arrange reads the size that
 * resize fixed. Kind 3 wraps its first child in margin plus padding, and kind 1 places its
 * children in a row. Painting, updates and key handling recurse from parent to children, and the
 * current screen's frozen flag limits which nodes draw. Focus changes swap colours, font styles
 * and images through spare style slots, and navigate finds the next focusable node either by
 * position across the whole tree or by walking tree order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <code>Component</code> represents visual elements of the GUI.
 */
public class Component {
    /**
     * Navigation returns only focusable components; a focusable image is drawn only while focused.
     */
    public boolean focusable;
    public boolean focused;
    public Component parent;

    public Component peer;

    /**
     * Drawn by kind 2 components; the image constructor takes its size from it.
     */
    public Image image;

    /**
     * Passed to paintShape by kinds 3 and 4 to choose rounded corners.
     */
    public boolean rounded;
    /**
     * Selects behaviour: 1 lays children out in a row, 2 draws image, 3 wraps its first child with
     * padding, 4 and 5 take the suggested size, and 5 draws a line; 0 does none of these.
     */
    public int kind;
    public Style style;         // appearance settings
    /**
     * addChild sets each child's parent link before storing it here.
     */
    public Vector children;

    public int left;            // actual location coordinates
    public int top;
    public int width;           // dimensions of a component
    /**
     * -1 until a constructor, resize or arrange sets a size.
     */
    public int height;

    /**
     * Identifier matched by findById; -1 by default.
     */
    public int key;
    /**
     * Handed to ScreenNode.runActionInThread when keyCode matches the last key code.
     */
    public Object payload;

    public boolean laidOut;     // true if the size is already fixed
    public boolean wrapping;
    /**
     * Chooses navigate's search: true gives a search by position over the whole tree, false steps
     * through tree order from the parent.
     */
    public boolean inRoot;
    public int keyCode;

    /**
     * Kind 0 component whose size stays -1 until set elsewhere.
     */
    public Component(Style style) {
        width = -1;
        height = -1;
        children = new Vector();
        key = -1;
        keyCode = Integer.MIN_VALUE;
        this.style = style;
        inRoot = false;
        kind = 0;
    }

    public Component(Style style, int kind) {
        width = -1;
        height = -1;
        children = new Vector();
        key = -1;
        keyCode = Integer.MIN_VALUE;
        this.style = style;
        inRoot = false;
        this.kind = kind;
        // Kinds 3, 4 and 5 clear wrapping and rounded. Kind 1 starts at zero size with laidOut
        // set, so updateBounds leaves it alone. Any other kind keeps size -1.
        switch (kind) {
            case 3:
            case 4:
            case 5:
                wrapping = false;
                rounded = false;
                return;

            case 1:
                width = 0;
                height = 0;
                laidOut = true;
                return;

            case 0:
                break;
        }
    }

    /**
     * An <code>Image</code> based item.
     */
    public Component(Style style, Image image) {
        width = -1;
        height = -1;
        children = new Vector();
        key = -1;
        keyCode = Integer.MIN_VALUE;
        this.style = style;
        inRoot = false;
        // The size comes from the image, so image must be non-null.
        kind = 2;
        width = image.getWidth();
        height = image.getHeight();
        this.image = image;
    }

    /**
     * A common generic component.
     */
    public Component(Style style, int width, int height) {
        this.width = -1;
        this.height = -1;
        children = new Vector();
        key = -1;
        keyCode = Integer.MIN_VALUE;
        this.style = style;
        inRoot = false;
        // The given size replaces the -1 defaults, but laidOut stays false, so updateBounds may
        // still replace it with the children's extent.
        this.width = width;
        this.height = height;
        kind = 0;
    }

    /**
     * Sets all bounds including border.
     */
    public final void setBounds(int left, int top, int width, int height) {
        // resize must come first, because arrange aligns using the width and height that resize
        // settled.
        resize(width, height);
        arrange(left, top, width, height);
    }

    /**
     * Suggests dimensions, as called from <code>setBounds</code>.
     * Usually a container needs a width to know how wide its
     * content will be.
     */
    public void resize(int width, int height) {
        // Kind 3 sizes itself around its first child, and kinds 4 and 5 take the suggestion as
        // their size; any other kind keeps its current size.
        switch (kind) {
            case 3:
                sizeWrapped(width, height);
                return;
            case 4:
            case 5:
                setSize(width, height);
                return;
        }
    }

    /**
     * Calculates the border rectangle of this component inside the
     * given area.
     */
    public void arrange(int left, int top, int width, int height) {
        // Vertical alignment: 1 keeps the top, 2 aligns bottoms, 16 centres, and any other value
        // stretches to the full height. Example: top 10, height 100, own height 30, value 16 gives
        // top = 10 + 35 = 45.
        if (style.get(Style.VERTICAL_ALIGN) == 1) {
            this.top = top;
        } else if (style.get(Style.VERTICAL_ALIGN) == 2) {
            this.top = top + height - this.height;
        } else if (style.get(Style.VERTICAL_ALIGN) == 16) {
            this.top = top + (height - this.height) / 2;
        } else {
            this.top = top;
            this.height = height;
        }
        // The same scheme applies horizontally, with 4 left, 8 right and 16 centre; any other
        // value stretches to the full width.
        if (style.get(Style.HORIZONTAL_ALIGN) == 4) {
            this.left = left;
        } else if (style.get(Style.HORIZONTAL_ALIGN) == 8) {
            this.left = (left + width) - this.width;
        } else if (style.get(Style.HORIZONTAL_ALIGN) == 16) {
            this.left = left + (width - this.width) / 2;
        } else {
            this.left = left;
            this.width = width;
        }
        // Children are placed only after this component's own bounds are final, since both layouts
        // read left, top, width and height.
        switch (kind) {
            case 3:
                layoutInner();
                return;

            case 1:
                layoutRow();
                return;

            default:
        }
    }

    /**
     * Finds a component with the <code>key</code> attribute
     * assigned.
     */
    public static Component findById(Component root, int key) {
        // Depth-first preorder search: the root is tested before its children, and the first match
        // in child order wins.
        if (root.key == key) {
            return root;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            Component res;
            if ((res = findById(root.getChild(i), key)) != null) {
                return res;
            }
        }
        return null; // found no element with the <code>key</code>
    }

    public static Component getRoot(Component component) {
        Component root;
        // Follows parent links to the topmost ancestor; a component without a parent is its own
        // root.
        for (root = component; root.parent != null; root = root.parent) ;
        return root;
    }

    /**
     * Computes the bounds from the edges of the children unless the
     * size is already fixed.
     */
    public final void updateBounds() {
        // A fixed size is kept. Otherwise the bounds become the box enclosing all children;
        // without children getEdge returns the component's own values, so nothing changes.
        if (laidOut) {
            return;
        }
        left = getEdge(2);
        top = getEdge(0);
        width = getEdge(3) - left;
        height = getEdge(1) - top;
    }

    /**
     * Sets the size aggregated from the children's dimensions.
     */
    public final void setPreferredSize(int width, int height) {
        // The width and height arguments act as the aggregate selector (0 maximum, 1 minimum, 2
        // sum) for the children's widths and heights; they are not stored as sizes.
        this.width = aggregate(4, width);
        this.height = aggregate(5, height);
        laidOut = true;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        laidOut = true;
    }

    public final void sizeWrapped(int width, int height) {
        // Margin and padding apply on every side, so the child is offered the size less twice
        // their sum. Example: margin 2, padding 3, offered width 100: the child gets 90. A 40-wide
        // child then yields width 50, or 100 when horizontal alignment is 32.
        int padding = style.get(Style.MARGIN) + style.get(Style.PADDING);
        getChild(0).resize(width - padding * 2, height - padding * 2);
        this.width = getChild(0).width + (padding * 2);
        this.height = getChild(0).height + (padding * 2);
        if (style.get(Style.HORIZONTAL_ALIGN) == 32) {
            this.width = Math.max(width, this.width);
        }
        int minWidth;
        // Nonzero WIDTH and HEIGHT styles act as minimums, not exact sizes.
        if ((minWidth = style.get(Style.WIDTH)) != 0) {
            this.width = Math.max(minWidth, this.width);
        }
        int minHeight;
        if ((minHeight = style.get(Style.HEIGHT)) != 0) {
            this.height = Math.max(minHeight, this.height);
        }
        // Marks the size as fixed, so updateBounds and getEdge's width and height answers use it
        // as is.
        laidOut = true;
    }

    public final void layoutInner() {
        int padding = style.get(Style.MARGIN) + style.get(Style.PADDING);
        // Places the first child inside the same inset that sizeWrapped subtracted; children after
        // the first are not arranged here.
        getChild(0).arrange(left + padding, top + padding, width - (padding * 2), height - (padding * 2));
    }

    public final void layoutRow() {
        // Each child keeps its own width and gets the row's full height, and x advances by that
        // width plus WORD_SPACING. Example: left 10, widths 20 and 30, spacing 4: the children
        // start at 10 and 34.
        int tmpLeft = left;
        Component next;
        for (int i = 0; i < getChildCount(); i++) {
            next = getChild(i);
            int nextWidth = next.width;
            next.arrange(tmpLeft, top, nextWidth, height);
            tmpLeft += nextWidth + style.get(Style.WORD_SPACING);
        }
    }

    public final int getTop() {
        // With children this is the smallest child top, not this component's own top field.
        return getEdge(0);
    }

    /**
     * Edge codes: 0 top, 1 bottom, 2 left, 3 right, 4 width, 5 height.
     */
    public final int getEdge(int edge) {
        // The component's own fields answer when it has no children, or for width and height once
        // laidOut is set; an unknown edge code then yields Integer.MIN_VALUE.
        if ((laidOut && (edge == 4 || edge == 5)) || getChildCount() == 0) {
            switch (edge) {
                case 0:
                    return top;
                case 1:
                    return top + height;
                case 2:
                    return left;
                case 3:
                    return left + width;
                case 4:
                    return width;
                case 5:
                    return height;
            }
            return Integer.MIN_VALUE;
        } else if (edge == 4) {
            // An unfixed parent's width and height are spans across its children's edges; for
            // example, children reaching from left 10 to right 70 give width 60.
            return getEdge(3) - getEdge(2);
        } else if (edge == 5) {
            return getEdge(1) - getEdge(0);
        }
        // Top and left take the minimum of the children's edges, right and bottom the maximum, and
        // each child answers recursively.
        boolean maximum = false;
        int result = Integer.MAX_VALUE;
        if (edge == 3 || edge == 1) {
            maximum = true;
            result = Integer.MIN_VALUE;
        }
        for (int i = 0; i < getChildCount(); i++) {
            int next = getChild(i).getEdge(edge);
            if (maximum && next > result) {
                result = next;
            }
            if (!maximum && next < result) {
                result = next;
            }
        }
        return result;
    }

    public final int aggregate(int edge, int func) {
        int count;
        if ((count = getChildCount()) == 0) {
            // Without children the component's own edge is returned, whatever func is.
            return getEdge(edge);
        }
        int result;
        int i;
        // Example with child widths 20 and 30: maximum gives 30, minimum 20 and sum 50; an unknown
        // func gives Integer.MAX_VALUE.
        switch (func) {
            case 0: // maximum
                result = Integer.MIN_VALUE;
                for (i = 0; i < count; i++) {
                    int next;
                    if ((next = getChild(i).getEdge(edge)) > result) {
                        result = next;
                    }
                }
                break;

            case 1: // minimum
                result = Integer.MAX_VALUE;
                for (i = 0; i < count; i++) {
                    int next;
                    if ((next = getChild(i).getEdge(edge)) < result) {
                        result = next;
                    }
                }
                break;

            case 2: // sum
                result = 0;
                for (i = 0; i < count; i++) {
                    result += getChild(i).getEdge(edge);
                }
                break;

            default:
                result = Integer.MAX_VALUE;
                break;
        }
        return result;
    }

    public final int getChildCount() {
        return children.size();
    }

    public final Component getChild(int i) {
        return (Component) children.elementAt(i);
    }

    public final int indexOfChild(Component component) {
        return children.indexOf(component);
    }

    public final void addChild(Component component) {
        // The parent link is what getRoot, findNeighbor's upward climb and the Button check in
        // setFocused follow.
        component.parent = this;
        children.addElement(component);
    }

    public final void removeAllChildren() {
        children.removeAllElements();
    }

    public boolean handleKey(int key) {
        boolean res;
        res = false;
        // When the last key code equals keyCode (Integer.MIN_VALUE unless changed), the payload
        // action runs and the children never see the key.
        if (ScreenNode.lastKeyCode == keyCode) {
            ScreenNode.runActionInThread(payload, -1, false);
            return true;
        }
        // Every child sees the key even after one consumes it; the result is true if any child
        // did.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i).handleKey(key)) {
                res = true;
            }
        }
        return res;
    }

    public void update() {
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).update();
        }
    }

    public void paint(Graphics g, int offsetX, int offsetY) {
        // A VISIBLE style of 0 hides this component and its whole subtree.
        if (style.get(Style.VISIBLE) == 0) {
            return;
        }
        boolean frozen;
        frozen = ScreenNode.screenManager.current.frozen;
        int count = getChildCount();
        // The current screen's frozen flag is ignored while its painting flag is set.
        if (ScreenNode.screenManager.current.painting) {
            frozen = false;
        }
        Component child;
        // While frozen, only AnimatedItem images draw themselves; every other node just passes the
        // paint down with unchanged offsets.
        if (frozen) {
            if (kind == 2 && this instanceof AnimatedItem) {
                if (!isOnScreen(offsetX, offsetY)) {
                    return;
                }
                if (!focusable || focused) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner
                    // sits at the component's position.
                    g.drawImage(image, left + offsetX, top + offsetY, 20);
                }
            }
            for (int i = 0; i < count; i++) {
                child = getChild(i);
                child.paint(g, offsetX, offsetY);
            }
            return;
        } else if (kind == 2) {
            // An off-screen image skips its whole subtree. Its children are painted relative to
            // its own position, because left and top are added to the offsets.
            if (!isOnScreen(offsetX, offsetY)) {
                return;
            }
            if (!focusable || focused) {
                g.drawImage(image, left + offsetX, top + offsetY, 20);
            }
            for (int i = 0; i < count; i++) {
                child = getChild(i);
                child.paint(g, offsetX + left, offsetY + top);
            }
            return;
        } else if (kind == 3) {
            if (isOnScreen(offsetX, offsetY)) {
                paintShape(g, offsetX, offsetY, rounded);
            }
        } else if (kind == 4) {
            if (isOnScreen(offsetX, offsetY)) {
                paintShape(g, offsetX, offsetY, rounded);
            }
        } else if (kind == 5) {
            // Kind 5 draws one diagonal in COLOR, from its top-left corner to its bottom-right
            // corner.
            g.setColor(style.get(Style.COLOR));
            g.drawLine(left + offsetX, top + offsetY, (left + offsetX) + width, (top + offsetY) + height);
        }
        // For non-image kinds the children paint after the parent, so they appear on top, and they
        // use the same offsets.
        for (int i = 0; i < count; i++) {
            getChild(i).paint(g, offsetX, offsetY);
        }
    }

    public final boolean isOnScreen(int offsetX, int offsetY) {
        int visLeft;
        int visTop;
        int visRight;
        int visBottom;
        visLeft = left + offsetX;
        visTop = top + offsetY;
        visRight = visLeft + width;
        visBottom = visTop + height;
        // Rejects only components lying wholly past an edge, so partly visible ones count as on
        // screen. Example: screen 240 wide, left -30, width 50: the right edge at 20 is not below
        // 0, so the result is true.
        if (visRight < 0 || visBottom < 0) {
            return false;
        }
        if (visLeft >= ScreenNode.screenWidth) {
            return false;
        }
        if (visTop >= ScreenNode.screenHeight) {
            return false;
        }
        return true;
    }

    public final void paintBackground(Graphics g, int offsetX, int offsetY) {
        int margin;
        int n;
        margin = style.get(Style.MARGIN); // padding left
        // A colour of -1 means none, so the fill or the outline is skipped.
        if ((n = style.get(Style.BG_COLOR)) != -1) {
            g.setColor(n);
            g.fillRect(left + offsetX + margin,
                    top + offsetY + margin,
                    width - margin * 2, // - margin * 2 for padding right
                    height - margin * 2); // - margin * 2 for padding bottom
        }
        if ((n = style.get(Style.BORDER_COLOR)) != -1) {
            g.setColor(n);
            // MIDP drawRect covers width + 1 pixels, hence the -1 that keeps the outline inside
            // the filled area.
            g.drawRect(left + offsetX + margin,
                    top + offsetY + margin,
                    (width - margin * 2) - 1, // - margin * 2 for padding right
                    (height - margin * 2) - 1); // - margin * 2 for padding bottom
        }
    }

    public void paintShape(Graphics g, int offsetX, int offsetY, boolean rounded) {
        int margin;
        int n;
        margin = style.get(Style.MARGIN); // padding left
        // Same inset and -1 colour rules as paintBackground, with 8 by 8 corner arcs when rounded
        // is true.
        if ((n = style.get(Style.BG_COLOR)) != -1) {
            g.setColor(n);
            if (rounded) {
                g.fillRoundRect(left + offsetX + margin,
                        top + offsetY + margin,
                        width - margin * 2, // - margin * 2 for padding right
                        height - margin * 2, // - margin * 2 for padding bottom
                        8, 8);
            } else {
                g.fillRect(left + offsetX + margin,
                        top + offsetY + margin,
                        width - margin * 2, // - margin * 2 for padding right
                        height - margin * 2); // - margin * 2 for padding bottom
            }
        }
        if ((n = style.get(Style.BORDER_COLOR)) != -1) {
            g.setColor(n);
            if (rounded) {
                g.drawRoundRect((left + offsetX + margin) + 1,
                        (top + offsetY + margin) - 1,
                        (width - margin * 2) - 3, // - margin * 2 for padding right
                        (height - margin * 2) + 1,
                        8, 8);
            } else {
                g.drawRect(left + offsetX + margin,
                        top + offsetY + margin,
                        (width - margin * 2) - 1, // - margin * 2 for padding right
                        (height - margin * 2) - 1); // - margin * 2 for padding bottom
            }
        }
    }

    public String toString() {
        return "component";
    }

    public final void setFocused(boolean focused) {
        // Returns early when the state is unchanged, so the saved plain colours and font styles
        // are not overwritten with focused values.
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        if (focused) {
            // Plain colours are stored in style slots 14, 13 and 15, so the unfocus branch can
            // restore them.
            style.put(14, style.get(Style.COLOR));
            style.put(13, style.get(Style.BG_COLOR));
            style.put(15, style.get(Style.BORDER_COLOR));
            // Kind 3 wrappers change their text's font style to 3, saving the old value in slot
            // 22, only when a bold font is registered.
            if (kind == 3 && FontRegistry.boldFont != null) {
                Component child;
                if ((child = getChild(0)) != null) {
                    if (child instanceof MultilineLayout) {
                        child.getChild(0).style.put(22, child.getChild(0).style.get(Style.FONT_STYLE));
                        child.getChild(0).style.put(Style.FONT_STYLE, 3);
                        Component next;
                        if (child.getChildCount() > 1 && (next = child.getChild(1)) != null && next instanceof TextBlock) {
                            next.style.put(22, next.style.get(Style.FONT_STYLE));
                            next.style.put(Style.FONT_STYLE, 3);
                        }
                    } else if (child instanceof TextBlock) {
                        child.style.put(22, child.style.get(Style.FONT_STYLE));
                        child.style.put(Style.FONT_STYLE, 3);
                    } else if (child instanceof SkinnedRect) {
                        if (((SkinnedRect) child).selKey != null) {
                            child.focused = true;
                            Component label = child.getChild(0);
                            label.style.put(22, label.style.get(Style.FONT_STYLE));
                            label.style.put(Style.FONT_STYLE, 3);
                        }
                    }
                }
                Component sibling;
                Button button;
                // When this component sits in a kind 1 row inside a Button, the first child of the
                // row's second child takes the Button's image.
                if (parent != null && parent.kind == 1 && parent.parent != null && parent.parent instanceof Button
                        && (button = (Button) (sibling = parent.getChild(1)).parent.parent).image != null) {
                    sibling.getChild(0).image = button.image;
                }
            }
            // Focus colours are applied last, after the plain values were saved.
            style.setIfSet(Style.COLOR, style.get(Style.FOCUS_COLOR));
            style.setIfSet(Style.BG_COLOR, style.get(Style.FOCUS_BG_COLOR));
            style.setIfSet(Style.BORDER_COLOR, style.get(Style.FOCUS_BORDER_COLOR));
            return;
        }
        // Unfocusing restores the colours saved at focus time, then undoes the font and image
        // changes made there.
        style.setIfSet(Style.COLOR, style.get(14));
        style.setIfSet(Style.BG_COLOR, style.get(13));
        style.setIfSet(Style.BORDER_COLOR, style.get(15));
        if (kind == 3 && FontRegistry.boldFont != null) {
            Component child;
            if ((child = getChild(0)) != null) {
                if (child instanceof MultilineLayout) {
                    child.getChild(0).style.put(Style.FONT_STYLE, child.getChild(0).style.get(22));
                    Component next;
                    if (child.getChildCount() > 1 && (next = child.getChild(1)) != null && next instanceof TextBlock) {
                        next.style.put(Style.FONT_STYLE, next.style.get(22));
                    }
                } else if (child != null && child instanceof TextBlock) {
                    child.style.put(Style.FONT_STYLE, child.style.get(22));
                } else if (child instanceof SkinnedRect) {
                    if (((SkinnedRect) child).selKey != null) {
                        child.focused = false;
                        Component label = child.getChild(0);
                        label.style.put(Style.FONT_STYLE, label.style.get(22));
                    }
                }
            }
            Component sibling;
            Button button;
            if (parent != null && parent.kind == 1 && parent.parent != null && parent.parent instanceof Button
                    && (button = (Button) (sibling = parent.getChild(1)).parent.parent).standardImage != null) {
                sibling.getChild(0).image = button.standardImage;
            }
        }
    }

    public final Component navigate(int direction) {
        // Both branches call through parent, so navigate needs a non-null parent.
        if (inRoot) {
            return parent.findInDirection(this, direction);
        }
        return parent.findNeighbor(this, direction, false);
    }

    public final boolean isCandidate(Component candidate, int direction, Component target) {
        // Direction 0 accepts candidates below, 1 above, 2 to the left and 3 to the right. Against
        // a current best, a candidate wins only if it is no farther along the direction and no
        // farther off the axis. Example for direction 3 from left 10, top 50: best at left 100,
        // top 80; a candidate at left 60, top 50 wins because 100 >= 60 and 30 >= 0.
        switch (direction) {
            case 0:
                if (candidate.top > top) {
                    if (target == null) {
                        return true;
                    }
                    if (target.top >= candidate.top
                            && Math.abs(left - target.left) >= Math.abs(left - candidate.left)) {
                        return true;
                    }
                }
                break;

            case 1:
                if (candidate.top < top) {
                    if (target == null) {
                        return true;
                    }
                    if (target.top <= candidate.top
                            && Math.abs(left - target.left) >= Math.abs(left - candidate.left)) {
                        return true;
                    }
                }
                break;

            case 2:
                if (candidate.left < left) {
                    if (target == null) {
                        return true;
                    }
                    if (target.left <= candidate.left
                            && Math.abs(top - target.top) >= Math.abs(top - candidate.top)) {
                        return true;
                    }
                }
                break;

            case 3:
                if (candidate.left > left) {
                    if (target == null) {
                        return true;
                    }
                    if (target.left >= candidate.left
                            && Math.abs(top - target.top) >= Math.abs(top - candidate.top)) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    public final Component findBest(Component area, Component component, int direction, Component best) {
        int count = area.getChildCount();
        // Descendants are searched before the child itself. Because isCandidate compares with >=,
        // a later node that ties with the current best replaces it.
        for (int i = 0; i < count; i++) {
            Component child;
            if ((child = area.getChild(i)).getChildCount() > 0) {
                best = findBest(child, component, direction, best);
            }
            if (child.focusable && child != component && component.isCandidate(child, direction, best)) {
                best = child;
            }
        }

        return best;
    }

    public final Component findInDirection(Component component, int direction) {
        // Starting from the root lets any focusable component in the tree be chosen.
        return findBest(getRoot(this), component, direction, null);
    }

    public Component findNeighbor(Component component, int direction, boolean childrenOnly) {
        int idx;
        // A focusable component is itself the answer, so descending into a subtree returns its
        // first focusable node in scan order.
        if (focusable) {
            return this;
        }
        idx = children.indexOf(component);
        // Directions 0 and 3 scan the children after the given one, or from the first child when
        // it is null or not a child. Directions 1 and 2 scan backwards from the child before it,
        // or from the last child.
        if (direction == 0 || direction == 3) {
            int i;
            if (idx == -1) {
                i = 0;
            } else {
                i = idx + 1;
            }
            int count = getChildCount();
            Component res;
            while (i < count) {
                if ((res = getChild(i).findNeighbor(null, direction, true)) != null) {
                    return res;
                }
                i++;
            }
        } else if (direction == 1 || direction == 2) {
            int i;
            if (idx == -1) {
                i = getChildCount() - 1;
            } else {
                i = idx - 1;
            }
            Component res;
            while (i >= 0) {
                if ((res = getChild(i).findNeighbor(null, direction, true)) != null) {
                    return res;
                }
                i--;
            }
        }
        // Calls made while descending stop here. Otherwise the search climbs to the parent,
        // continuing after this node, and returns null at the root; any other direction code goes
        // straight to the climb.
        if (childrenOnly) {
            return null;
        }
        return parent != null ? parent.findNeighbor(this, direction, false) : null;
    }
}
