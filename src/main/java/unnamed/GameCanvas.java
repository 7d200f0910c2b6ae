/*
 * Full-screen canvas that forwards painting and visibility changes to the shared scene manager and
 * turns key presses into the small code set kept in ScreenNode.lastKeyCode. Soft keys match
 * configurable codes, or arrive as commands after addSoftKeys; commandAction converts these into
 * 0xAAAA and 0xBBBB so they take the same path.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements CommandListener {

    public static Command softLeft = new Command("", Command.OK, 1);

    public static Command softRight = new Command("", Command.SCREEN, 2);
    
    public static int leftSoftKey = -6;
    
    public static int altLeftSoftKey = 0;
    
    public static int rightSoftKey = -7;
    
    public static int altRightSoftKey = 0;
    

    public GameCanvas() {
        this.setCommandListener(null);
        this.setFullScreenMode(true);
        this.repaint();
    }

    private boolean firstShow = true;

    /**
     * serviceRepaints blocks until the pending paint has run, so the manager's frame loop that
     * calls this waits for each frame to be drawn.
     */
    public final void refresh() {
        if (firstShow) {
            firstShow = false;
            this.setFullScreenMode(true);
        }
        this.repaint();
        this.serviceRepaints();
    }


    public final void hideNotify() {
        ScreenNode.screenManager.onShow(false);
    }


    public final void showNotify() {
        ScreenNode.screenManager.onShow(true);
    }


    public final void sizeChanged(int w, int h) {
        ScreenNode.screenManager.onShow(true);
    }


    /**
     * The constructor repaints before startApp has created the manager, hence the null check.
     */
    public final void paint(Graphics g) {
        if(ScreenNode.screenManager != null) {
        	ScreenNode.screenManager.paint(g);
        }
    }


    public final void addSoftKeys() {
        this.addCommand(softLeft);
        this.addCommand(softRight);
        this.setCommandListener(this);
    }


    public final void commandAction(Command c, Displayable d) {
        if(c == softLeft) {
            keyPressed(0xAAAA);    
        }
        else if( c == softRight) {
        	keyPressed(0xBBBB);
        }
    }
    


	/**
	 * Soft keys are checked first and map to 0 and 1. Otherwise, game actions give 2 to 5, and the
	 * 0, # and * keys give 8, 6 and 7, with FIRE overriding any of these to 0. An unmatched key
	 * leaves lastKeyCode as it was. The raw key code, not the mapped one, is sent to the manager.
	 */
	public final void keyPressed(int keyCode) {
		
		if(keyCode == leftSoftKey || keyCode == altLeftSoftKey || keyCode == 0xAAAA) {
			ScreenNode.lastKeyCode = 0;
		}
		else if(keyCode == rightSoftKey || keyCode == altRightSoftKey || keyCode == 0xBBBB) {
			ScreenNode.lastKeyCode = 1;
		}
    	else {
			int action = this.getGameAction(keyCode);
			if (action == Canvas.LEFT){
				ScreenNode.lastKeyCode = 2;
			}
			else if (action == Canvas.RIGHT){
				ScreenNode.lastKeyCode = 3;
			}
			else if (action == Canvas.UP){
				ScreenNode.lastKeyCode = 4;
			}
			else if (action == Canvas.DOWN){
				ScreenNode.lastKeyCode = 5;
			}
			else if (keyCode == '0'){
				ScreenNode.lastKeyCode = 8;
			}
			else if (keyCode == '#'){
				ScreenNode.lastKeyCode = 6;
			}
			else if (keyCode == '*'){
				ScreenNode.lastKeyCode = 7;
			}
			
			if (action == Canvas.FIRE){
				ScreenNode.lastKeyCode = 0;
			}
		}
		
		ScreenNode.screenManager.sendKey(keyCode);
	}

	public final void keyReleased(int keyCode) {
	    	ScreenNode.lastKeyCode = -1;
	}


} // end of class GameCanvas
