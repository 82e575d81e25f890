package obtatix;

import java.awt.image.BufferedImage;

public class MyCanvas extends ObtaTix {

	@Override
	public void setup() {
		// size must come before image(), which draws into the buffer it creates.
		size(200, 200);
		// Null if the file can't be read, which image() then dereferences.
		BufferedImage img = loadImage("Blomma.jpg");
		image(img, 20, 20, 80, 80);
	}

}
