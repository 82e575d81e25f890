package obtatix;

import java.awt.image.BufferedImage;

public class MyCanvas extends ObtaTix {

	@Override
	public void setup() {
		// size must come before image(), which draws into the buffer it creates.
		size(200, 200);
		// Null if the file can't be read; the canvas then stays empty.
		BufferedImage img = loadImage("Blomma.jpg");
		if (img != null)
			image(img, 20, 20, 80, 80);
	}

}
