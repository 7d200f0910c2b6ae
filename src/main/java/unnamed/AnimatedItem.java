/*
 * Animates a component by swapping its image through a frame array while it is running. Each
 * update call moves to the next frame once at least delay milliseconds have passed since the last
 * advance, and marks the current screen dirty and unfrozen so it repaints. setRunning(true) starts
 * the animation. requestStop lets the current pass finish, and the item stops when the index wraps
 * back to frame 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AnimatedItem extends Component { 
	private Image[] frames;
	/**
	 * frameIndex starts at -1 so the first advance shows frame 0, and startTime starts at 0 so
	 * that first advance happens on the first update.
	 */
	private int delay, frameIndex = -1, repeatCount;
	private long startTime;
	private boolean running, stopRequested;
		
	public AnimatedItem(Style s,Image[] frames, int delay) {
		super(s,frames[0]);
		this.frames=frames;
		this.delay=delay;
		this.repeatCount=-1;
	}
	
	public final void update() {
		if (!running) {
			this.image=frames[0];
			return;
		}
		long time = System.currentTimeMillis();
		if (time >= startTime + delay) {
			startTime = time;
			++frameIndex;
			if (frameIndex >= frames.length) {
				frameIndex = 0;
				if (stopRequested) {
					stopRequested = false;
					running = false;
					repeatCount = -1;
				}
			}
			this.image = frames[frameIndex];
		}
		ScreenNode.screenManager.current.dirty = true;
		ScreenNode.screenManager.current.frozen = false;
		if (running && repeatCount >= 0) {
			ScreenNode.screenManager.current.frozen = true;
			if(repeatCount > 0) {
				ScreenNode.screenManager.current.painting = true;
				repeatCount--;
			}
		}
	}
	public final void requestStop() { stopRequested = true; }
	public final void setRunning(boolean b) {
		this.running=b;
		if(b) {
			this.stopRequested = false;
			this.repeatCount = -1;
		}
	}
}
