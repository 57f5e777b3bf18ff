/*
 * Loads images with Class.getResource, so paths resolve relative to this class's package unless
 * they start with a slash. On failure, such as a missing file, both methods print the path and
 * return null.
 */
import java.awt.Image;

import javax.swing.ImageIcon;

/*
 * Image Loader für Jar: laden von Bildern über Klassenlader.
 */
public class ImageLoader {
	public ImageIcon newImageIcon(String path) {
		try {
			Image img = new ImageIcon(this.getClass().getResource(path)).getImage();
			return new ImageIcon(img);
		} catch (Exception e) {
			System.out.println("Image: " + path + " file not found!");
		}

		return null;
	}

	public Image newImage(String path) {
		try {
			return new ImageIcon(this.getClass().getResource(path)).getImage();
		} catch (Exception e) {
			System.out.println("Image: " + path + " file not found!");
		}

		return null;
	}
}
