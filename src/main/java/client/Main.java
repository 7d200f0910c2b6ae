/*
 * Boots the MIDlet. The first startApp creates the shared canvas and scene manager in ScreenNode
 * statics and starts a thread that runs initialize. Later calls only reattach the canvas and
 * signal that it is visible. initialize measures the screen, reads soft-key codes and a forced
 * height from translated settings, then hands control to ScreenNode.startApp.
 */
package client;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.ScreenNode;
import unnamed.SceneManager;
import unnamed.StringTable;

public class Main extends MIDlet implements Runnable{
		
	public Main() {
		ScreenNode.midlet = this;
	}


	public void pauseApp() {
		ScreenNode.screenManager.onShow(false);
	}
	

	public void startApp() {
		// Only the first start builds these, and the canvas must exist before the manager, whose
		// frame loop reads its size.
		if (ScreenNode.canvas == null) {
			ScreenNode.canvas = new GameCanvas();
			
			ScreenNode.screenWidth = ScreenNode.canvas.getWidth();
			ScreenNode.screenManager = new SceneManager();
            new Thread(this).start();
		}
		Display.getDisplay(this).setCurrent(ScreenNode.canvas);
		ScreenNode.screenManager.onShow(true);
	}


	public void destroyApp(boolean unconditional) {
		ScreenNode.screenManager.stop();
	}
	
	public void run () {
		initialize();
	}
	
	
	public static void initialize () {
		ScreenNode.canvas.refresh();
		ScreenNode.screenWidth =  ScreenNode.canvas.getWidth();
		if(ScreenNode.forcedHeight != -1) {
			ScreenNode.screenHeight = ScreenNode.forcedHeight; 
		}
		else {
			ScreenNode.screenHeight = ScreenNode.canvas.getHeight();
		} 

		if ("1".equals(ScreenNode.translate("commands"))) {
			ScreenNode.canvas.addSoftKeys();
		}
		
		// The values are parsed in order, and the first one that fails to parse aborts the rest,
		// so a bad left soft key also leaves forcedHeight unchanged. forcedHeight is read after
		// screenHeight was set above, so it only takes effect when the manager next re-measures
		// the screen.
		try {
			GameCanvas.leftSoftKey = Integer.valueOf(ScreenNode.translate("KEY_LEFT_SOFT1"));
			GameCanvas.rightSoftKey = Integer.valueOf(ScreenNode.translate("KEY_RIGHT_SOFT1"));
			GameCanvas.altLeftSoftKey = Integer.valueOf(ScreenNode.translate("KEY_LEFT_SOFT2"));
			GameCanvas.altRightSoftKey = Integer.valueOf(ScreenNode.translate("KEY_RIGHT_SOFT2"));
			ScreenNode.forcedHeight = Integer.valueOf(ScreenNode.translate("h"));
		} catch (Exception e) {
		}
		
		ScreenNode.parseIntOrDefault(ScreenNode.translate("gfx"), 0);

		ScreenNode.startApp();
	}
	
	public static void loadResources () {
        // A missing or unreadable dictionary only prints the error; the templates are loaded
        // regardless.
        try {
            DataInputStream input;
            StringTable.loadTable(input = new DataInputStream(
                ScreenNode.midlet.getClass().getResourceAsStream("/data/dict.pack")),
                0);
            input.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        ScreenNode.loadTemplates(ScreenNode.midlet.getClass().getResourceAsStream("/data/templates.set"));
	}
}
