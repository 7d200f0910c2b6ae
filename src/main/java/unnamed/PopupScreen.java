/*
 * A scene holding one root Component that is laid out either full screen behind a white fill or,
 * when modal, as a box inset by 5% margins. A modal box is cascaded from a modal popup that is
 * already current, and a bottom offset pins it near the screen bottom instead. onKey lets content
 * handle a key first, then maps ScreenNode.lastKeyCode 1 to back or exit and 0 to running the
 * payload of the focused component, found by a depth-first search. update and draw forward to
 * content, and draw swallows any exception.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PopupScreen extends Scene {
    /**
     * Root layout manager containing the popup content.
     */
    public Component content;
    private boolean modal;

    /**
     * Shared by every popup; while it is above zero, onKey ignores all input.
     */
    public static int lockCount;

    // Default constructor
    public PopupScreen() {}

    // Full screen popup
    public PopupScreen(final Component c) {
        this(c,false);
    }

    // Popup, modal if requested
    public PopupScreen(final Component c, final boolean modal) {
        layout(c,modal,0);
    }

    // Popup with offsets
    public PopupScreen(final Component c, final boolean modal, final int bottomOffset) {
        layout(c,modal,bottomOffset);
    }

    public final void layout(final Component c, final boolean modal, final int bottomOffset) {
        this.modal = modal;
        // transparent follows modal; draw also skips the white background fill for modal popups.
        this.transparent = this.modal;
        this.content = c;

        if(modal) {
            c.style.setAlign(4,2);

            // With a 240x320 screen, hMargin is 12 and vMargin 16, giving a 216x296 box at
            // (12,16).
            int hMargin = (ScreenNode.screenWidth * 5) / 100;
            int vMargin = (ScreenNode.screenHeight * 5) / 100;

            int w = ScreenNode.screenWidth - (hMargin * 2);
            int h = ScreenNode.screenHeight - (vMargin * 2);

            int x = hMargin;
            int y = vMargin;

            // The cascade and bottomOffset branches below read c.width and c.height after this
            // resize.
            c.resize(w,h);

            // Stack on top of a previous modal popup
            Scene prev = ScreenNode.screenManager.current;
            if(prev != null && prev instanceof PopupScreen) {
                PopupScreen ps = (PopupScreen) prev;

                if(ps.modal) {
                    // Align relative to the previous popup's content
                    Component prevContent = ps.content;

                    // Cascade one margin right and one margin up from the previous popup. With its
                    // content at (12,16), y becomes 0 and is clamped back to 16 below.
                    x = prevContent.left + hMargin;
                    y = prevContent.top - vMargin;

                    // Clamp to screen
                    if(x + c.width > w + hMargin) {
                        // Keeps the right edge at or inside screenWidth minus hMargin.
                        x = w + hMargin - c.width;
                    }

                    if(x < hMargin) {
                        x = hMargin;
                    }

                    if(y < vMargin) {
                        y = vMargin;
                    }

                    if(y + c.height > vMargin + h) {
                        y = h + vMargin - c.height;
                    }

                    w = c.width;
                    h = c.height;
                }
            }

            // A positive bottomOffset overrides the centred and cascaded positions: x is fixed at
            // 10 and the bottom edge sits bottomOffset pixels above the screen bottom.
            if(bottomOffset > 0) {
                x = 10;
                y = ScreenNode.screenHeight - c.height - bottomOffset;
                w = c.width;
                h = c.height;
            }

            c.arrange(x,y,w,h);

            // Returning here skips the full-screen alignment and bounds used for non-modal popups.
            return;
        }

        // Full screen allocation with padding
        c.style.setAlign(32,32);
        layoutFullScreen();
    }

    public final void layoutFullScreen() {
        content.setBounds(0,0,ScreenNode.screenWidth,ScreenNode.screenHeight);
    }

    public void onKey(final int action) {
        if(PopupScreen.lockCount > 0) return;

        // Clears frozen and marks the scene dirty so the next frame repaints after any key.
        dirty = true;
        frozen = false;

        // If content consumes the key, neither back/exit nor selection runs.
        if(content.handleKey(action)) return;

        // Navigation logic: Back / Exit
        if(ScreenNode.lastKeyCode == 1) {
            // With no next scene set, code 1 exits; otherwise it goes back.
            if(next == null) {
                ScreenNode.handleAction("exit",-1);
            } else {
                ScreenNode.handleAction("back",-1);
            }
        }

        // Selection logic
        if(ScreenNode.lastKeyCode == 0) {
            Component selected = findFocused(content);

            if(selected != null) {
                // Stop an animated first child before running the action
                if(selected.getChildCount() > 0) {
                    Component child = selected.getChild(0);
                    if(child instanceof AnimatedItem) {
                        AnimatedItem anim = (AnimatedItem) child;
                        anim.requestStop();
                    }
                }

                ScreenNode.runActionInThread(selected.payload,-1,false);
            }

            // Only the selection code is reset, so one press cannot trigger the action twice.
            ScreenNode.lastKeyCode = -1;
        }
    }

    public void update() {
        content.update();
    }

    /**
     * Returns c itself when focused, else the first focused descendant in child order, or null.
     * For a Carousel, only the subtree of its selected item is searched.
     */
    public final Component findFocused(final Component c) {
        if(c.focused) {
            return c;
        }

        Component check = c;
        if(check instanceof Carousel) {
            Carousel car = (Carousel) check;
            check = car.getSelected();
        }

        int count = check.getChildCount();
        for(int i = 0;i < count;i++) {
            Component result = findFocused(check.getChild(i));
            if(result != null) return result;
        }
        return null;
    }

    public void draw(final Graphics gfx) {
        try {
            // While paused, the clip is widened to the full screen before painting.
            if(ScreenNode.isPaused) {
                gfx.setClip(0,0,ScreenNode.screenWidth,ScreenNode.screenHeight);
            }

            // A frozen scene skips the white fill unless painting is set; content.paint is still
            // called either way.
            boolean skip = frozen;
            if(painting) skip = false;

            if(!modal && !skip) {
                gfx.setColor(0xffffff);
                gfx.fillRect(0,0,ScreenNode.screenWidth,ScreenNode.screenHeight);
            }

            content.paint(gfx,0,0);

            // After one frozen frame is painted, painting is cleared so later frozen frames skip
            // the fill.
            if(frozen) {
                painting = false;
            }
        } catch (Exception e) {
            // Drawing errors are ignored
        }
    }
}
