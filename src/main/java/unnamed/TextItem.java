package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line segment of a TextBlock's text, from start (inclusive) to end (exclusive). When the
 * block is wrapped, the segment scrolls horizontally while its parent has focus.
 */
public final class TextItem extends Component {
    public int end;
    public TextBlock source;

    private String text;
    private int scrollTicks;
    private boolean overflowing;

    /**
     * Creates a text item.
     * @param style Text style.
     * @param src Source text block.
     * @param start Start offset in text.
     * @param end End offset (exclusive) in text.
     */
    public TextItem(final Style style, final TextBlock src, final int start, final int end) {
        super(style);

        // If the source text block is set to wrapping, we delegate to the initialization logic
        // that handles scrolling text specifically.
        if(src.wrapped) {
            init(style,src,start,end);
            return;
        }

        // Initialize basic properties for static text
        this.parent = src;
        this.source = src;
        this.end = end;

        // Extract the specific substring for this component; style value 19 is the letter spacing
        text = source.text.substring(start,end);
        // Spacing goes only between characters, hence length minus one. An empty segment subtracts
        // one spacing.
        width = style.createFont().stringWidth(text) + (style.get(Style.LETTER_SPACING) * (text.length() - 1));
        height = fontHeight(style);
    }

    private void init(final Style style,
                      final TextBlock src,
                      final int start,
                      final int end) {
        this.parent = src;
        this.source = src;
        this.end = end;
        scrollTicks = 0;

        text = source.text.substring(start,end);
        width = style.createFont().stringWidth(text) + (style.get(Style.LETTER_SPACING) * (text.length() - 1));
        height = fontHeight(style);

        // A positive width set in the style overrides the measured width
        int fixedWidth = style.get(Style.WIDTH);
        // MIN_VALUE marks an unset style value; only a positive value fixes the width, and the
        // text then scrolls inside it.
        if(fixedWidth != Integer.MIN_VALUE && fixedWidth > 0) {
            width = fixedWidth;
        }
    }

    private void paintScrolling(final Graphics graphics, final int dx, final int dy) {
        paintBackground(graphics,dx,dy);

        // Every 3 ticks skips one more leading character, after a hold of 6 ticks (a scroll of
        // -2..-1 is clamped to 0). For example, 12 ticks skip 2 characters.
        int scroll = (scrollTicks / 3) - 2;
        if(scroll < 0) scroll = 0;

        // Draw text. Use drawFitting to ensure it clips.
        // We pass 'scroll' as the number of leading characters to skip.
        boolean fits = style.createFont().drawFitting(graphics,text,left + dx,top + dy,style.get(Style.LETTER_SPACING),width,scroll);

        // Records whether the text was truncated, so that update() keeps scrolling only while it
        // overflows.
        if(fits) {
            overflowing = false;
        } else {
            overflowing = true;
        }

        // Draw underline if enabled
        if(style.get(Style.UNDERLINE) == 1) {
            graphics.setColor(style.get(Style.COLOR));
            graphics.drawLine(left + dx + 1,top + dy + height - 2,left + width + dx - 1,top + dy + height - 2);
        }
    }

    /**
     * Renders the text component.
     */
    public final void paint(final Graphics graphics, final int offsetX, final int offsetY) {
        // A frozen screen skips painting unless a paint pass is in progress.
        boolean skip = ScreenNode.screenManager.current.frozen;
        if(ScreenNode.screenManager.current.painting) skip = false;
        if(skip) return;

        if(!isOnScreen(offsetX,offsetY)) return;

        if(source.wrapped) {
            paintScrolling(graphics,offsetX,offsetY);
            return;
        }

        // Draw background/borders if defined
        paintBackground(graphics,offsetX,offsetY);

        // Render the string using standard font methods
        style.createFont().drawAligned(
                graphics,
                text,
                left + offsetX,
                top + offsetY,
                style.get(Style.LETTER_SPACING),
                20
        );

        // Draw underline if enabled
        if(style.get(Style.UNDERLINE) == 1) {
            graphics.setColor(style.get(Style.COLOR));
            graphics.drawLine(left + offsetX + 1,top + offsetY + height - 2,left + width + offsetX - 1,top + offsetY + height - 2);
        }
    }

    private static int fontHeight(final Style style) {
        return style.createFont().lineHeight;
    }

    /**
     * Generates a string representation for debugging.
     */
    public final String toString() {
        return "text part " + text;
    }

    public final void update() {
        if(source.wrapped) {
            // Advancing the scroll marks the screen dirty and unfreezes it so the next frame
            // repaints.
            if(overflowing) {
                Component parentComp = source.parent;

                if(parentComp instanceof Component) {
                    if(parentComp.focused) {
                        scrollTicks++;
                        ScreenNode.screenManager.current.dirty = true;
                        ScreenNode.screenManager.current.frozen = false;
                        return;
                    }
                    // Scrolling restarts from the beginning once the parent loses focus.
                    scrollTicks = 0;
                }
                return;
            }
            // Reset scroll once the parent loses focus
            Component parentComp = source.parent;
            if(parentComp instanceof Component && !parentComp.focused) {
                scrollTicks = 0;
            }
        }
    }
}
