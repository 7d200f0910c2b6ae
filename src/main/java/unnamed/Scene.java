package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of stacked screens: depth and opacity decide which scene is linked beneath, and dirty asks
 * for a repaint.
 */
public abstract class Scene {

    /**
     * The opacity
     */
    public int opacity = 255;


    /**
     * The depth in the scene manager.
     */
    public int depth = 255;


    /**
     * Scene drawn beneath this one when it is transparent.
     */
    public Scene next;


    public boolean transparent;


    /**
     * The dirty flag
     */
    public boolean dirty = true;


    /**
     * Frozen state
     */
    public boolean frozen = false;


    public boolean painting = false;


    /**
     * Updates the scene.
     */
    public abstract void update();


    /**
     * Handle key event.
     */
    public void onKey(final int key) {
    }


    /**
     * Draws the scene.
     */
    public void draw(final Graphics g) {
    }

} // end of class Scene
