/*
 * Flows child components into horizontal rows, like words in a paragraph, and moves focus up or
 * down between those rows. resize rebuilds the rows by calling layoutElement on each child: it
 * appends the child to the current row, splits text or wrapping containers across rows, or starts
 * a new row. resize then sums the row heights and line spacing. arrange uses that height to place
 * the block and stack the rows. findNeighbor maps elements back to row indices to pick the nearest
 * focus target on the adjacent row. resize must run before arrange or findNeighbor, because both
 * read the row list it builds.
 */
package unnamed;

import java.util.Vector;

public final class MultilineLayout extends Component {

	/**
	 * Row containers built by resize; break elements are stored here directly as whole rows.
	 */
	private Vector rows = new Vector();

	public MultilineLayout(Style style) {
		super(style);
		
		wrapping = true;
	}
  
  	public final void arrange(int parentX, int parentY, int parentWidth, int parentHeight) {

		// vertical alignment
  		if (style.get(Style.VERTICAL_ALIGN) == 1) {
			// Vertical align 1 is top, 2 is bottom, anything else centres: parentY 10,
			// parentHeight 100, height 40 gives top 40.
			top = parentY;
		} else if (style.get(Style.VERTICAL_ALIGN) == 2) {
			top = parentY + parentHeight - height;
		} else {
			top = parentY + (parentHeight - height) / 2;
		}
		
		// Content taller than the parent starts at the parent's top instead of above it.
		if (top < parentY) top = parentY;
		
		left = parentX;
		width = parentWidth;
		
		// horizontal alignment
		if (style.get(Style.HORIZONTAL_ALIGN) == 4) {
			left = parentX;
		} else if (style.get(Style.HORIZONTAL_ALIGN) == 8) {
			left = parentX + parentWidth - width;
		} else {
			left = parentX + (parentWidth - width) / 2;
		}
		
		int spacing = style.get(Style.LINE_INTERVAL);
		// Line spacing is halved on screens 132 pixels wide or narrower; integer division turns 5
		// into 2.
		if (ScreenNode.screenWidth <= 132) spacing /= 2;

		int y = top;
		
		for (int i = 0; i < rows.size(); i++) {
			Component row = (Component)rows.elementAt(i);
			
			int rh = row.height;
			row.arrange(left, y, width, rh);
			
			// Zero-height rows, such as the empty row left after a break, take no space and add no
			// spacing, which matches the height sum in resize.
			if (rh != 0) y += rh + spacing;
		}
		
		int childCount = getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			// Children are refreshed only after every row has been placed.
			getChild(i).updateBounds();
		}
	}

	public final void resize(int maxWidth, int maxHeight) {
		
		rows.removeAllElements();
		// Starting with one empty row guarantees layoutElement always finds a last row to append
		// to.
		rows.addElement(new Component(style, 1));
		
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			layoutElement(getChild(i), style, rows, maxWidth);
		}
		
		height = 0;
		width = 0;
		
		int spacing = style.get(Style.LINE_INTERVAL);
		if (ScreenNode.screenWidth <= 132) spacing /= 2;
		
		for (int i = 0; i < rows.size(); i++) {
			Component row = (Component)rows.elementAt(i);
			
			if (row.height != 0) height += row.height + spacing;
			
			width = Math.max(width, row.width);
		}
		
		// Removes the spacing counted after the last row: rows of 10 and 12 with spacing 2 give 12
		// + 14 - 2 = 24.
		height -= spacing;
	}
	
	private void layoutElement(Component e, Style style, Vector currentRows, int maxWidth) {
		// LAYOUT 1 marks a break element, which takes a whole row of its own and is followed by a
		// fresh empty row.
		boolean isBreak = e.style.get(Style.LAYOUT) == 1;
		
		Component currentRow = (Component)currentRows.lastElement();
		// Room left in the current row, measured before e is resized.
		int space = maxWidth - currentRow.width;
		
		if (isBreak) {
			e.resize(maxWidth, 0);
			currentRows.addElement(e);
			
			currentRows.addElement(new Component(style, 1));
		} else {
			// The text block re-applies its own text before it is measured.
			if (e instanceof TextBlock) {
				((TextBlock)e).setText(((TextBlock)e).text);
			}
			
			e.resize(maxWidth, 0);
			
			// The element joins the current row only if it fits the remaining room and, when it is
			// text, has no newline.
			if (e.width <= space && (!(e instanceof TextBlock) || ((TextBlock)e).text.indexOf('\n') == -1)) {
				appendChild(currentRow, e);
			} else {
				// A wrapping container is dissolved: it is marked not laid out, and each of its
				// children is flowed into the rows separately.
				if (e.wrapping) {
					e.laidOut = false;

					int childCount = e.getChildCount();
					for (int i = 0; i < childCount; i++) {
						layoutElement(e.getChild(i), style, currentRows, maxWidth);
					}
				} else if (e instanceof TextBlock && currentRow.width == 0) {
					TextBlock t = (TextBlock)e;
					t.laidOut = false;
					
					TextItem r = t.breakLine(0, space);
					while (r != null) {
						appendChild(currentRow, r);
						
						currentRow = new Component(style, 1);
						currentRows.addElement(currentRow);
						
						r = t.breakLine(r.end, maxWidth);
					}
				} else {
					// An oversized element that cannot be split sits alone in an empty row;
					// otherwise a new row is opened and the element is laid out again, now with
					// the full width available.
					if (currentRow.getChildCount() == 0) {
						appendChild(currentRow, e);
					} else {
						currentRows.addElement(new Component(style, 1));
						layoutElement(e, style, currentRows, maxWidth);
					}
				}
			}
		}
	}
	
	private static void appendChild(Component row, Component e) {
		// Word spacing goes before every child but the first: widths 20 and 30 with spacing 4 give
		// a row width of 54.
		if (!row.children.isEmpty()) row.width += row.style.get(Style.WORD_SPACING);
		
		row.children.addElement(e);
		
		row.height = Math.max(row.height, e.height);
		row.width += e.width;
	}

	public final String toString() {
		return "multiline";
	}

	public final Component findNeighbor(Component currselected, int dir, boolean childrenOnly) {

		// directions 2 and 3, an empty layout or no current selection use the default search
		if (rows.size() != 0 && currselected != null && dir != 3 && dir != 2) {
			// A focusable layout takes focus itself instead of passing it to a child.
			if (this.focusable) return this;
				
			// k is -1 when the selection is not a direct child, so the scan starts at the first
			// child (forward) or the last child (backward).
			int k = children.indexOf(currselected);
			
			// Direction 0 scans later children for focus candidates on the nearest row below the
			// selection's last row. It skips candidates on that same row, stops once a farther row
			// appears and keeps the candidate with the smallest horizontal gap.
			if (dir == 0) {
				int firstRow;
				int start = (k == -1) ? 0 : k + 1;
				int count = getChildCount();
				
				int lastRow = lastRowOf(currselected);
					
				int closestCenter = Integer.MAX_VALUE;
				Component selection = null;
				
				int closestRow = -1;
				
					for (int i = start; i < count; i++) {
						Component e = getChild(i);
						Component candidate = e.findNeighbor(null, dir, true);
						
						if (candidate == null) continue;
					
						firstRow = lastRowOf(e);
						if (firstRow == -1) throw new RuntimeException("Last row is -1!");
						
						if (firstRow == lastRow) continue;
						
						firstRow = firstRowOf(e);
						// An element that starts on the selection's last row but continues below
						// is counted as being on the next row.
						if (firstRow == lastRow) firstRow += 1;
						
						if (closestRow == -1) closestRow = firstRow;
						if (firstRow != closestRow) break;
						
						int center = gapBetween(candidate, currselected);
						
						// Strict less-than keeps the lowest-index child on ties; the backward scan
						// uses <= and, visiting indices downward, also ends on the lowest index.
						if (center < closestCenter) {
							closestCenter = center;
							selection = candidate;
						}
					}
				
					if (selection != null) return selection;
			} else {
				int firstRow;
				int start = (k == -1) ? getChildCount() - 1 : k - 1;
				
				firstRow = firstRowOf(currselected);
					
				int closestCenter = Integer.MAX_VALUE;
				Component selection = null;
				
				int closestRow = -1;
				
					for (int i = start; i >= 0; i--) {
						Component e = getChild(i);
						Component candidate = e.findNeighbor(null, dir, true);
					
						if (candidate == null) continue;
						
						int lastRow = firstRowOf(e);
						if (lastRow == -1) throw new RuntimeException("Last row is -1!");
						
						if (lastRow == firstRow) continue;
						
						lastRow = firstRowOf(e);
						if (lastRow == firstRow) lastRow -= 1;
						
						if (closestRow == -1) closestRow = lastRow;
						if (lastRow != closestRow) break;
						
						int center = gapBetween(candidate, currselected);
						
						if (center <= closestCenter) {
							closestCenter = center;
							selection = candidate;
						}
					}
				
					if (selection != null) return selection;
			
			}
		
			// With no candidate here, the search either stops, when only children were asked for,
			// or continues in the parent with this layout as the starting element.
			if (childrenOnly) return null;
			
			if (this.parent != null) {
				return parent.findNeighbor(this, dir, false);
			}
			
			return null;
		}
		
		return super.findNeighbor(currselected, dir, childrenOnly);
	}
	
	/**
	 * Returns how far the narrower span sticks out past the wider one, checking the left edge
	 * first, or 0 when it lies within it. For a wider span at left 10 and width 50, a narrower one
	 * at left 5 gives 5, and one at left 70 with width 10 gives 20.
	 */
	private static int gapBetween(Component e1, Component e2) {
		Component larger, smaller;
		
		if (e1.width >= e2.width) {
			larger = e1;
			smaller = e2;
		} else {
			larger = e2;
			smaller = e1;
		}
		
		if (smaller.left < larger.left) {
			return larger.left - smaller.left;
		} else if (smaller.left + smaller.width > larger.left + larger.width) {
			return smaller.left + smaller.width - (larger.left + larger.width);
		} else {
			return 0;
		}
	}
	
	/**
	 * Index of the first row holding e, or -1 if no row holds it; lastRowOf searches from the end
	 * instead.
	 */
	private int firstRowOf(Component e) {
		int count = rows.size();
		
		for (int i = 0; i < count; i++) {
			if (containsElement((Component)rows.elementAt(i), e)) {
				return i;
			}
		}
		
		return -1;
	}
	
	private int lastRowOf(Component e) {
		int count = rows.size();
		
		for (int i = count - 1; i >= 0; i--) {
			if (containsElement((Component)rows.elementAt(i), e)) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * True when e is the row itself, a row item, or an ancestor of a row item below this layout,
	 * so a dissolved wrapping container is found through its pieces. The upward walk relies on
	 * every row item's parent chain reaching this layout.
	 */
	private boolean containsElement(Component group, Component e) {
		if (e == null) return false;
		
		if (group == e) return true;
		
		int count = group.getChildCount();
		
		for (int i = 0; i < count; i++) {
			for (Component c = group.getChild(i); c != this; c = c.parent) {
				if (c == e) return true;
			}
		}
		
		return false;
	}
}
