/*
 * Checks the launcher and the sample sketches built on the drawing class, and provides the event
 * helpers the other test class imports. started() is meant for any freshly constructed sketch: it
 * waits for the queued setup, then stops the loop so a test can call draw() itself and read pixels
 * without a timer racing it. key() and mouse() then feed input to the sketch.
 */
package obtatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SketchesTest {

	/**
	 * GREY is the packed colour that background(200) produces.
	 */
	static final int BLACK = Color.BLACK.getRGB(), WHITE = Color.WHITE.getRGB(), GREY = new Color(200, 200, 200).getRGB();

	/** Lets the setup that the constructor queued run, then stops the loop so the test draws alone. */
	static <T extends ObtaTix> T started(T sketch) throws Exception {
		// invokeAndWait queues behind the setup the constructor queued, so setup has finished when
		// this returns.
		SwingUtilities.invokeAndWait(sketch::noLoop);
		return sketch;
	}

	/** A key event through every key listener the sketch has, as the window hands it on. */
	static void key(ObtaTix sketch, int id, int code) {
		// The key character equals the code, so VK_A gives 'A'; any id other than KEY_PRESSED is
		// delivered as a release.
		KeyEvent e = new KeyEvent(sketch, id, 0, 0, code, (char) code);
		for (KeyListener l : sketch.getKeyListeners())
			if (id == KeyEvent.KEY_PRESSED)
				l.keyPressed(e);
			else
				l.keyReleased(e);
	}

	static void mouse(ObtaTix sketch, int id, int x, int y) {
		// dispatchEvent sends the event through the component's own processing, with one click of
		// the first button.
		sketch.dispatchEvent(new MouseEvent(sketch, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void startOpensTheSketchInAWindowOfItsSizeAndRunsDraw() throws Exception {
		// main takes the sketch's class name; the window is then found by its title.
		ObtaTix.main(new String[] { "obtatix.TestYta" });
		// Flushes the event queue so the window is built and shown before it is searched for.
		SwingUtilities.invokeAndWait(() -> {});
		JFrame frame = null;
		for (Frame f : Frame.getFrames())
			if (f.getTitle().equals("TestYta"))
				frame = (JFrame) f;
		ObtaTix sketch = (ObtaTix) frame.getContentPane().getComponent(0);
		assertTrue(frame.isShowing());
		assertEquals(new Dimension(600, 600), sketch.getSize());
		int count = sketch.frameCount;
		Thread.sleep(300);
		assertTrue(sketch.frameCount > count);
		sketch.noLoop();
		frame.dispose();
	}

	@Test
	void gravityBallBouncesOnThePaddleThatRightMoves() throws Exception {
		GravityCanvas g = started(new GravityCanvas());
		boolean bounced = false;
		for (int i = 0; i < 500; i++) {
			g.draw();
			// A bounce is an upward speed while the ball is below y = 440, near the paddle.
			bounced |= g.speedy < 0 && g.bolly > 440;
		}
		assertTrue(bounced);
		int x = g.rectx;
		key(g, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
		// The paddle moves 10 pixels only when draw() runs after the key press.
		g.draw();
		assertEquals(x + 10, g.rectx);
	}

	@Test
	void gravity1PaddleIsWhiteAndMovesByItsOwnKeyListener() throws Exception {
		GravityCanvas1 g = started(new GravityCanvas1());
		key(g, KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
		// This sketch moves its paddle in the key listener itself, without a draw.
		assertEquals(70, g.rectx);
		g.draw();
		assertEquals(WHITE, g.get(120, 480));
	}

	@Test
	void myCanvasShowsBlommaScaledTo80At20() throws Exception {
		MyCanvas c = started(new MyCanvas());
		// The image is read relative to the working directory; its pixel at 60, 45 is expected
		// across 20 to 99 on the canvas, with grey just outside.
		int blomma = ImageIO.read(new File("Blomma.jpg")).getRGB(60, 45);
		assertEquals(blomma, c.get(20, 20));
		assertEquals(blomma, c.get(99, 99));
		assertEquals(GREY, c.get(19, 50));
		assertEquals(GREY, c.get(100, 100));
	}

	@Test
	void testYtaKeepsADotWhereverTheMouseIsPressed() throws Exception {
		TestYta t = started(new TestYta());
		mouse(t, MouseEvent.MOUSE_PRESSED, 50, 60);
		t.draw();
		mouse(t, MouseEvent.MOUSE_PRESSED, 300, 200);
		t.draw();
		// Each press leaves a dot that later draws keep, while untouched pixels stay grey.
		assertEquals(BLACK, t.get(50, 60));
		assertEquals(BLACK, t.get(300, 200));
		assertEquals(GREY, t.get(100, 100));
	}
}
