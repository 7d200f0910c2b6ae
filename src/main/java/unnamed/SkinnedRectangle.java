/*
 * Draws a resizable box from nine images arranged as a 3×3 grid. Index 4 is the centre, 1/3/5/7
 * are the edges and 0/2/6/8 are the corners. arrange and resizeSkin render an ARGB image the size
 * of the box minus its margin and store it in ScreenNode.imageCache, keyed by cacheKey and size.
 * paintShape then draws that image. fillSkin builds the pixels through tileImage and drawPart,
 * which share a static clip rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkinnedRectangle extends Component {

	private Image[] images;
	/**
	 * Set by arrange or resizeSkin; paintShape needs one of them to have run first.
	 */
	private Image rendered;
	
	/**
	 * Clip shared by tileImage and drawPart: drawPart writes only pixels inside it, and tileImage
	 * narrows it to its region and then restores it.
	 */
	private static int clipWidth = 0, clipHeight = 0, clipX = 0, clipY = 0;
	
	private String cacheKey;
	
	public SkinnedRectangle(Style style, Image[] images, String cacheKey) {
		super(style, 3);
		
		this.images = images;
		this.cacheKey = cacheKey;
		
		wrapping = false;
	}
  
  	public final void arrange(int parentX, int parentY, int parentWidth, int parentHeight) {
		super.arrange(parentX, parentY, parentWidth, parentHeight);
		
		int padding = style.get(Style.MARGIN);
		
		// The skin fills the area inside the margin on every side: width 100 with margin 4 renders
		// 92 pixels wide.
		rendered = buildSkin(images, width - padding * 2, height - padding * 2, cacheKey);
	}
  
	public final void resizeSkin(int maxWidth, int maxHeight) {
		int padding = style.get(Style.MARGIN);

		width = maxWidth;
		height = maxHeight;
		
		rendered = buildSkin(images, width - padding * 2, height - padding * 2, cacheKey);
	}
	
	public final void paintShape(Graphics frame, int offsetX, int offsetY, boolean includeContent) {
		int padding = style.get(Style.MARGIN);
		
		frame.drawImage(rendered, offsetX + left + padding, offsetY + top + padding, Graphics.LEFT | Graphics.TOP);
	}
	
	private static Image buildSkin(Image[] parts, int width, int height, String cacheKey) {
		// "btn" at 92×20 gives the key "btn92x20"; boxes with the same key and size share one
		// image, so cacheKey must identify the image set.
		String hash = cacheKey + width + "x" + height;

		Image r = (Image)ScreenNode.imageCache.get(hash);

		if (r == null) {
			// The array starts zero-filled, and with alpha processing on, pixels that no part
			// covers stay fully transparent.
			int[] data = new int[width * height];

			fillSkin(data, parts, width, height);

			r = Image.createRGBImage(data, width, height, true);
			
			ScreenNode.imageCache.put(hash, r);
		}
		
		return r;
	}
  
	private static final void fillSkin(int[] target, Image[] parts, int width, int height) {
		int leftWidth = (parts[3] == null) ? 0 : parts[3].getWidth();
		int rightWidth = (parts[5] == null) ? 0 : parts[5].getWidth();

		int topHeight = (parts[1] == null) ? 0 : parts[1].getHeight();
		int bottomHeight = (parts[7] == null) ? 0 : parts[7].getHeight();

		/* 4 is center */
		if (parts[4] != null) tileImage(target, parts[4], 0, 0, width, height, width);

		// Corners are drawn later to prevent overwriting

		if (parts[3] != null) tileImage(target, parts[3], 0, 0, leftWidth, height, width); // left
		if (parts[5] != null) tileImage(target, parts[5], width - rightWidth, 0, rightWidth, height, width); // right

		if (parts[1] != null) tileImage(target, parts[1], 0, 0, width, topHeight, width); // top
		if (parts[7] != null) tileImage(target, parts[7], 0, height - bottomHeight, width, bottomHeight, width); // bottom

		// Sets the clip to the full area for the corners, since each tileImage call restores
		// whatever clip was set before it.
		clipWidth = width;
		clipHeight = height;
		clipX = 0;
		clipY = 0;
		
		/* corners: don't need to tile them */
		if (parts[0] != null) drawPart(target, parts[0], 0, 0, Graphics.LEFT | Graphics.TOP, width); // tl
		// With a RIGHT or BOTTOM anchor, drawPart subtracts the image size, so the corner's far
		// edge meets the box edge.
		if (parts[2] != null) drawPart(target, parts[2], width, 0, Graphics.RIGHT | Graphics.TOP, width); // tr
		if (parts[6] != null) drawPart(target, parts[6], 0, height, Graphics.LEFT | Graphics.BOTTOM, width); // bl
		if (parts[8] != null) drawPart(target, parts[8], width, height, Graphics.RIGHT | Graphics.BOTTOM, width); // br
	}

	private static void tileImage(int[] target, Image image, int regionX, int regionY, int regionWidth, int regionHeight, int targetWidth) {
		// Saves the caller's clip so it can be restored after this region is filled.
		int px = clipX, py = clipY, clipW = clipWidth, clipH = clipHeight;
		
		clipWidth = regionWidth;
		clipHeight = regionHeight;
		clipX = regionX;
		clipY = regionY;
		
		final int baseX = regionX;
		final int maxY = regionHeight + regionY;
		final int maxX = regionWidth + regionX;
		
		// Tiles step by the image size from the region origin, and the clip trims the last one: a
		// 10-wide region with a 4-wide image gets tiles at 0, 4 and 8, with the last cut to 2
		// columns.
		while (regionY < maxY) {
			while (regionX < maxX) {
				drawPart(target, image, regionX, regionY, Graphics.LEFT | Graphics.TOP, targetWidth);

				regionX += image.getWidth();
			}

			regionX = baseX;

			regionY += image.getHeight();
		}
		
		clipX = px;
		clipY = py;
		clipWidth = clipW;
		clipHeight = clipH;
	}
	
	private static void drawPart(int[] target, Image image, int offsetX, int offsetY, int anchor, int targetWidth) {
		int x = (anchor & Graphics.RIGHT) > 0 ? offsetX - image.getWidth() : offsetX;
		int y = (anchor & Graphics.BOTTOM) > 0 ? offsetY - image.getHeight() : offsetY;
		
		// The whole image is read again on every call, including once per tile.
		int[] data = new int[image.getWidth() * image.getHeight()];

		image.getRGB(data, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

		for (int dy = 0; dy < image.getHeight(); dy++) {
			for (int dx = 0; dx < image.getWidth(); dx++) {
				// Columns past the target width are skipped so they do not spill into the next
				// pixel row.
				if (dx + x >= targetWidth) continue;
				
				if (dx + x >= clipWidth + clipX) continue;
				if (dy + y >= clipHeight + clipY) continue;
				
				// Pixels left of or above the clip are skipped.
				if (dx + x >= clipX && dy + y >= clipY) {
					int tux = (dx + x) + (dy + y) * targetWidth;

					if (tux > target.length) continue;

					// Pixels are copied as-is with no blending, so a later part replaces earlier
					// pixels even where it is transparent.
					target[tux] = data[dx + dy * image.getWidth()];
				}
			}
		}
	}

	public final String toString() {
		return "skinned rectangle 2";
	}
}
