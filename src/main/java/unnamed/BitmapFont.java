package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font drawn by clipping one glyph cell out of a sheet image, where each row of the sheet
 * holds one block of characters.
 */
public final class BitmapFont {
    private Image image;

    private String chars = "";
    public int lineHeight;
    private byte[] widths;
    private int avgWidth = 0;
    private int[][] offsets;

    /**
     * Loads the font resources.
     * @param imagePath Path to the bitmap font image.
     * @param fontPath Path to the font metadata file.
     * @throws Exception If resources cannot be found or read.
     */
    public final void load(final String imagePath, final String fontPath) throws Exception {
        image = Image.createImage(imagePath);

        // Metadata layout: line height byte, character count int, block count byte, one UTF string
        // per block, then one width byte per character in block order.
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(fontPath));
        lineHeight = dis.readByte();
        int charCount = dis.readInt();
        int blockCount = dis.readByte();
        // Sized by charCount; if the block strings together hold more characters than charCount,
        // the loop below overflows this array.
        offsets = new int[charCount][2];
        for(int i = 0;i < blockCount;i++) {
            String str = dis.readUTF();
            // The bound is computed from chars before the append below, so every character of this
            // block gets the block's row offset (block index times line height).
            for(int j = chars.length();j < chars.length() + str.length();j++) {
                offsets[j][1] = i * lineHeight;
            }
            chars = chars + str;
        }

        int pos = 0;
        int blockPos = 0;
        widths = new byte[charCount];
        for(int i = 0;i < charCount;i++) {
            // A new row in the sheet starts x back at 0. This only advances one row at a time, so
            // every block must hold at least one character.
            if(offsets[i][1] != blockPos) {
                pos = 0;
                blockPos += lineHeight;
            }
            // Widths are signed bytes, so a width above 127 reads as negative.
            int width = dis.readByte();
            widths[i] = (byte)width;
            avgWidth = avgWidth + width;
            offsets[i][0] = pos;
            pos = pos + width;
        }
        // Integer average used for characters missing from the font; a zero charCount throws
        // ArithmeticException here.
        avgWidth = avgWidth / charCount;
    }

    /**
     * Gets the width of a single character.
     * @param c The character.
     * @return Width in pixels.
     */
    public final int charWidth(final char c) {
        // Unknown characters measure as avgWidth, just as they do in drawing.
        return measureWidth(new String(new char[] {c}),0);
    }

    /**
     * Draws a string at the specified position with no extra letter spacing.
     * @param graphics Graphics context.
     * @param text Text to draw.
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param anchor Anchor point.
     */
    public final void drawString(final Graphics graphics,
                                 final String text,
                                 final int x,
                                 final int y,
                                 final int anchor) {
        drawAligned(graphics,text,x,y,0,anchor);
    }

    /**
     * Draws a string with specific alignment handling.
     * @param graphics Graphics context.
     * @param text Text to draw.
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param letterSpacing Space between characters.
     * @param anchor Anchor point.
     */
    public final void drawAligned(final Graphics graphics,
                                  final String text,
                                  final int x,
                                  final int y,
                                  final int letterSpacing,
                                  final int anchor) {
        // Maps the anchor to an internal alignment: bit 1 gives centring (8), with the container
        // width taken as the text's own width; bit 8 gives right alignment (4); anything else
        // draws from x. Right alignment passes a width of 0, so the text ends at x.
        int type = 2;
        int w = 0;
        if((anchor & 1) > 0) {
            type = 8;
            w = stringWidth(text);
        } else if((anchor & 8) > 0) {
            type = 4;
        }
        drawTextAligned(graphics,text,x,y,letterSpacing,w,type);
    }

    /**
     * Alignment 4 is right, 8 is centre and 16 is justify; any other value draws left-aligned from
     * x.
     */
    private void drawTextAligned(final Graphics graphics,
                                  final String text,
                                  final int x,
                                  final int y,
                                  final int letterSpacing,
                                  final int containerWidth,
                                  final int alignment) {
        int oldX = graphics.getClipX();
        int oldY = graphics.getClipY();
        int oldW = graphics.getClipWidth();
        int oldH = graphics.getClipHeight();

        int currentX = x;

        if(alignment == 4) {
            currentX = currentX + containerWidth - measureWidth(text,letterSpacing);
        } else if(alignment == 8) {
            // Centring offset: a container width of 100 and a text width of 60 shift the start by
            // 20.
            currentX = currentX + (containerWidth - measureWidth(text,letterSpacing) >> 1);
        }

        int extraSpace = 0;
        if(alignment == 16) {
            // Justify spreads the leftover width evenly over the spaces. The remainder of the
            // division is dropped, and text with no spaces divides by 1.
            int diff = containerWidth - measureWidth(text,letterSpacing);
            if(diff > 0) {
                int spaces = countChar(text,' ');
                if(spaces == 0) spaces = 1;
                extraSpace = diff / spaces;
            } else {
                extraSpace = 0;
            }
        }

        for(int i = 0;i < text.length();i++) {
            if(text.charAt(i) == ' ') {
                currentX = currentX + extraSpace;
            }
            int index = chars.indexOf(text.charAt(i));
            if(index != -1) {
                // Skips glyphs whose bottom lies above the top of the clip. Glyphs below the clip
                // are still drawn and clipped away.
                if(y + lineHeight >= oldY) {
                    // Clipping to the glyph cell before drawing the whole sheet shifted by the
                    // cell offset shows only this character. The clip is restored after every
                    // glyph.
                    graphics.clipRect(currentX,y,widths[index],lineHeight);
                    graphics.drawImage(image,currentX - offsets[index][0],y - offsets[index][1],20);
                    graphics.setClip(oldX,oldY,oldW,oldH);
                }
                currentX = currentX + widths[index] + letterSpacing;
            } else {
                // A newline is drawn as an underline stroke avgWidth wide. Other missing
                // characters just advance by that width.
                if(text.charAt(i) == '\n') {
                    graphics.clipRect(currentX,y,avgWidth,lineHeight);
                    graphics.drawLine(currentX,y + lineHeight - 1,currentX + avgWidth,y + lineHeight - 1);
                    graphics.setClip(oldX,oldY,oldW,oldH);
                }
                currentX = currentX + avgWidth + letterSpacing;
            }
        }
    }

    /**
     * Draws a string that fits within a width starting from an offset. Used for scrolling.
     * @param graphics Graphics context.
     * @param text Text to draw.
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param letterSpacing Space between characters.
     * @param maxWidth Maximum width to draw.
     * @param startOffset Characters to skip from the beginning.
     * @return True if text fully fit, false if truncated.
     */
    public final boolean drawFitting(final Graphics graphics,
                                     final String text,
                                     final int x,
                                     final int y,
                                     final int letterSpacing,
                                     final int maxWidth,
                                     final int startOffset) {
        int oldX = graphics.getClipX();
        int oldY = graphics.getClipY();
        int oldW = graphics.getClipWidth();
        int oldH = graphics.getClipHeight();

        int currentX = x;

        // Starts at startOffset, so the caller must keep it within 0..text.length(), or charAt
        // throws.
        for(int i = startOffset;i < text.length();i++) {
            if(currentX > x + maxWidth) {
                return false;
            }
            int index = chars.indexOf(text.charAt(i));
            if(index != -1) {
                // Stops before drawing any glyph that would cross the right edge. A false result
                // therefore means the string was cut off at that glyph.
                if(currentX + widths[index] > x + maxWidth) {
                    return false;
                }
                if(y + lineHeight >= oldY) {
                    graphics.clipRect(currentX,y,widths[index],lineHeight);
                    graphics.drawImage(image,currentX - offsets[index][0],y - offsets[index][1],20);
                    graphics.setClip(oldX,oldY,oldW,oldH);
                }
                currentX = currentX + widths[index] + letterSpacing;
            } else {
                currentX = currentX + avgWidth + letterSpacing;
            }
        }
        return true;
    }

    /**
     * Calculates the pixel width of a string.
     * @param str The string.
     * @return Width in pixels.
     */
    public final int stringWidth(final String str) {
        return measureWidth(str,0);
    }

    /**
     * Letter spacing is added after every character, including the last, so the result is
     * letterSpacing wider than the drawn ink.
     */
    private int measureWidth(final String str, final int letterSpacing) {
        int width = 0;
        int length = str.length();
        for(int i = 0;i < length;i++) {
            int index = chars.indexOf(str.charAt(i));
            if(index != -1) {
                width = width + widths[index] + letterSpacing;
            } else {
                width = width + avgWidth + letterSpacing;
            }
        }
        return width;
    }

    private static int countChar(final String text, final char ch) {
        int count = 0;
        if(text == null) return count;
        for(int i = 0;i < text.length();i++) {
            if(text.charAt(i) == ch) {
                count = count + 1;
            }
        }
        return count;
    }
}
