/*
 * Paints small black dots at the pointer while a button is held.
 */
package obtatix;

public class TestYta extends ObtaTix {

	public void setup() {
		noStroke();
		size(600, 600);

		fill(0);
	}

	public void draw() {
		if (mousePressed) {
			ellipse(mouseX, mouseY, 3, 3);
		}
	}
}
