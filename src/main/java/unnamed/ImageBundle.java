/*
 * Unpacks a resource of palette images and rebuilds each image as a PNG byte stream on demand. The
 * constructor reads the names, one block of bytes shared by every image, a width/height/int triple
 * per name and then each image's own bytes. getImage writes a PNG signature and IHDR from the
 * triple, then the shared bytes, the image bytes and a closing IEND chunk, and decodes the result
 * with the platform Image API.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageBundle {

	/**
	 * Maps each name to {width, height, value written where PNG expects the IHDR CRC}.
	 */
	private Hashtable sizes = new Hashtable();
	private Hashtable data = new Hashtable();
	
	/**
	 * Static, so each construction replaces it, and getImage on every bundle writes the most
	 * recently loaded copy.
	 */
	private static byte[] sharedData;

	public ImageBundle(String filename) {
		DataInputStream dis = new DataInputStream(ScreenNode.midlet.getClass().getResourceAsStream(filename));

		/* Read info */
		try {
			short count = dis.readShort();
			String[] names = new String[count];

			for (int i = 0; i < count; i++) {
				names[i] = dis.readUTF();
			}

			// Sizes and counts are read as signed shorts, so each block is limited to 32767 bytes.
			short sharedSize = dis.readShort();

			sharedData = new byte[sharedSize];
			dis.readFully(sharedData);

			for (int i = 0; i < count; i++) {
				int[] info = new int[3];

				info[0] = dis.readShort();
				info[1] = dis.readShort();
				info[2] = dis.readInt();

				sizes.put(names[i], info);
			}

			for (int i = 0; i < count; i++) {
				short size = dis.readShort();

				byte[] imageData = new byte[size];
				dis.readFully(imageData);

				data.put(names[i], imageData);
			}

			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final Image getImage(String image) {
		if (data.containsKey(image)) {
			try {
				int[] info = (int[])sizes.get(image);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);

				// The two ints form the eight-byte PNG file signature.
				dos.writeInt(0x89504E47);
				dos.writeInt(0x0D0A1A0A);
				// Length of the IHDR data: width and height (4 bytes each) plus 5 single-byte
				// fields.
				dos.writeInt(13);
				dos.writeInt(0x49484452); // IHDR
				dos.writeInt(info[0]);
				dos.writeInt(info[1]);
				// Bit depth 8, colour type 3 (indexed), compression 0 and filter 0; the next byte
				// is interlace 0.
				dos.writeInt(0x08030000);
				dos.writeByte(0);
				dos.writeInt(info[2]);

			  dos.write(sharedData);
			  dos.write((byte[])data.get(image));

			  // Zero-length IEND chunk, followed by a fixed four-byte value in its CRC position.
			  dos.writeInt(0);
			  dos.writeInt(0x49454E44);
			  dos.writeInt(-1371381630);

			  dos.close();

			  byte[] imgdata = bos.toByteArray();
			  bos.close();
			  Image img = Image.createImage(imgdata, 0, imgdata.length);

				return img;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached both when the name is absent and when writing or decoding fails.
		System.out.println("Warning: GameImage::getImage() -> not found name = " + image);

		return null;
	}
}
