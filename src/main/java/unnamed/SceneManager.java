/*
 * Owns the current scene and drives it from its own thread. The loop waits until a scene is shown;
 * then, each frame, it updates the scene, refreshes the canvas when needed and sleeps out the rest
 * of the frame time. Scenes are chained through next, which show builds and advance follows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SceneManager implements Runnable {

	public Scene current;

	private boolean stopped;

	private int resizeFrames = 5;

	public SceneManager() {
		Thread manage = new Thread (this);
		manage.start();
	}

	
	/**
	 * current.next must be set; the scene moved to is redrawn and unfrozen.
	 */
	public final Scene advance() {
		current = current.next;
		current.dirty = true;
		current.frozen = false;
		return current;
	}


	public final void show(final Scene scene) {
		linkScene(scene);
		System.gc();
		
		current.dirty = true;
		current.frozen = false;
		resizeFrames = 5;
	}
	

	/**
	 * Scenes whose depth exceeds the new scene's opacity are skipped, as are transparent ones. At
	 * the default 255 for both, only transparent scenes are skipped. A depth of 0 or less drops
	 * the chain, and with no current scene, next is left as it was.
	 */
	private void linkScene(final Scene scene) {
		if (current != null) {

			if (scene.depth > 0) {
				Scene instance = current;
				while ((instance != null && instance.depth > scene.opacity)
						|| (instance != null && instance.transparent)) {
					instance = instance.next;
				}
				scene.next = instance;
			} 
			else {
				scene.next = null;
			}
		}

		current = scene;
	}


	public final void onShow(boolean pVisible) {
		if (pVisible) {
			resizeFrames = 3;
			if (current != null) current.dirty = true;
		}
	}


	public final void sendKey(int key) {
		if (current != null) {
			current.onKey(key);
		}
	}


	public final void stop() {
		stopped = true;
	}

	public long lastFrameTime;


	public final void run() {
		while (current == null) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
		}

		long duration = 0;
		lastFrameTime = 0;
		long frameTime = 40;

		String temp = ScreenNode.translate("msg20");
		if (temp != null) {
			try {
				frameTime = Long.parseLong(temp);
			} catch (Exception e) {
				frameTime = 40;
			}
		}

		while (!stopped) {
			boolean demo = ScreenNode.isDemo();
			if(ScreenNode.activeActions == 0){
				current.update();
			}

			if (resizeFrames != 0) {
				--resizeFrames;
				current.dirty = true;
				ScreenNode.screenWidth = ScreenNode.canvas.getWidth();
				if(ScreenNode.forcedHeight != -1) {
					ScreenNode.screenHeight = ScreenNode.forcedHeight;
				}
				else {
					ScreenNode.screenHeight = ScreenNode.canvas.getHeight();
				}
			}

			// Repaint
			if (current.dirty || ScreenNode.activeActions > 0 || demo) {
				ScreenNode.canvas.refresh();
			}

			// On the first frame lastFrameTime is 0, so duration is far below -6000 and onShow
			// restarts three resize frames; a frame more than 6 seconds late does the same.
			duration = frameTime - (System.currentTimeMillis() - lastFrameTime);
			if (duration < -6000) {
				onShow(true);
			}
			if (duration > 0) {
				try {
					Thread.sleep(duration);
				} catch (Exception e) {
				}
			}
			lastFrameTime = System.currentTimeMillis();
		}
	}


	public final void paint(final Graphics g) {
		if (current != null && current.dirty && ScreenNode.pendingCount == 0) {
			if (resizeFrames != 0 && current.transparent && current.next != null) {
				current.next.draw(g);
			}
			// dirty is cleared before drawing, so a draw that marks the scene dirty again gets
			// repainted next frame. When isReady is set, the scene is drawn a second time with
			// painting on and frozen lifted.
			current.dirty = false;
			current.draw(g);
			
			if (ScreenNode.isReady) {

				boolean wasFrozen = current.frozen;

				current.painting = true;
				current.frozen = false;
				current.draw(g);
				current.frozen = wasFrozen;
				ScreenNode.isReady = false;
			}

			current.painting = false;
		}
	}

} // end of class SceneManager
