/*
 * Tests the drawing surface class: its frame timer, shape modes and pixel bounds, text alignment,
 * image loading and scaling, file saving, and the key and mouse hooks. Each drawing test starts
 * from canvas(), which stops the loop so nothing redraws between a call and its check. It then
 * pairs one drawing call with lit(), which measures the non-black pixels and clears the canvas for
 * the next call. Where a call should fail and open a dialog, closeNextDialog() must be armed first
 * so the dialog is dismissed and its appearance recorded.
 */
package obtatix;

import static obtatix.SketchesTest.BLACK;
import static obtatix.SketchesTest.WHITE;
import static obtatix.SketchesTest.key;
import static obtatix.SketchesTest.mouse;
import static obtatix.SketchesTest.started;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObtaTixTest {

	/**
	 * Packed ARGB values, the same form get() returns, so pixels compare as plain ints.
	 */
	static final int RED = Color.RED.getRGB(), BLUE = Color.BLUE.getRGB();

	/** A 300x200 black canvas, its loop stopped, with a white fill and no stroke. */
	static ObtaTix canvas() throws Exception {
		// started() lets the queued setup run and stops the frame timer, so a timer tick can never
		// repaint between a draw and its measurement.
		ObtaTix s = started(new ObtaTix());
		s.size(300, 200);
		s.background(0);
		s.noStroke();
		s.fill(255);
		return s;
	}

	/** Bounds of the pixels that are not black, as left, top, right, bottom; then clears the canvas. */
	static List<Integer> lit(ObtaTix s) {
		// Left and top start past the last pixel and right and bottom at -1, so the first lit
		// pixel sets all four; an all-black canvas returns [width, height, -1, -1].
		int left = s.width, top = s.height, right = -1, bottom = -1;
		for (int x = 0; x < s.width; x++)
			for (int y = 0; y < s.height; y++)
				if (s.get(x, y) != BLACK) {
					left = Math.min(left, x);
					top = Math.min(top, y);
					right = Math.max(right, x);
					bottom = Math.max(bottom, y);
				}
		// Clearing here makes every call to lit() measure only what was drawn since the previous
		// call.
		s.background(0);
		return List.of(left, top, right, bottom);
	}

	/** Bounds of an oval, which the rasterizer may draw a pixel short. */
	static void assertRound(List<Integer> expected, List<Integer> actual) {
		// Each edge may differ from the expected one by at most one pixel.
		for (int i = 0; i < 4; i++)
			assertEquals(expected.get(i), actual.get(i), 1, actual.toString());
	}

	/** Closes the next dialog that opens, as its user would; the flag tells that it did. */
	static AtomicBoolean closeNextDialog() {
		AtomicBoolean closed = new AtomicBoolean();
		// The Timer runs on the event thread every 100 ms and stops itself after disposing a
		// showing dialog, so it acts on one dialog only.
		new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					w.dispose();
					closed.set(true);
					((Timer) e.getSource()).stop();
				}
		}).start();
		return closed;
	}

	@Test
	void frameRateSetsTheTimerAndNoLoopStopsIt() throws Exception {
		ObtaTix s = new ObtaTix();
		// Waiting on an empty task lets the setup the constructor queued run before the frame rate
		// is changed.
		SwingUtilities.invokeAndWait(() -> {});
		s.frameRate(30);
		// The assertion below shows that a rate of zero is ignored: the delay stays at 1000 / 30 =
		// 33 ms, truncated.
		s.frameRate(0);
		assertEquals(33, s.drawTimer.getDelay());
		Thread.sleep(200);
		assertTrue(s.frameCount > 0);
		// Stopping the loop on the event thread means no tick can still be running when the count
		// is read.
		SwingUtilities.invokeAndWait(s::noLoop);
		int count = s.frameCount;
		Thread.sleep(200);
		assertEquals(count, s.frameCount);
	}

	@Test
	void shapesCoverTheirPixelsInEachMode() throws Exception {
		ObtaTix s = canvas();
		// Width and height are exclusive: x from 100 spans 20 pixels, 100 to 119.
		s.rect(100, 100, 20, 10);
		assertEquals(List.of(100, 100, 119, 109), lit(s));
		// The default ellipse mode centres it: diameter 20 at 100 gives 90 to 109.
		s.ellipse(100, 100, 20, 20);
		assertRound(List.of(90, 90, 109, 109), lit(s));
		// In CORNERS mode the second pair is the opposite corner, so 120, 110 ends at 119, 109.
		s.setRectMode(ObtaTix.CORNERS);
		s.setEllipseMode(ObtaTix.CORNERS);
		s.rect(100, 100, 120, 110);
		assertEquals(List.of(100, 100, 119, 109), lit(s));
		s.ellipse(100, 100, 120, 110);
		assertRound(List.of(100, 100, 119, 109), lit(s));
		s.setRectMode(ObtaTix.CENTER);
		s.square(100, 100, 20);
		assertEquals(List.of(90, 90, 109, 109), lit(s));
		// In RADIUS mode the sizes are half-extents: 100 ± 20 and 100 ± 10 give 80 to 119 and 90
		// to 109.
		s.setRectMode(ObtaTix.RADIUS);
		s.setEllipseMode(ObtaTix.RADIUS);
		s.rect(100, 100, 20, 10);
		assertEquals(List.of(80, 90, 119, 109), lit(s));
		s.circle(100, 100, 20);
		assertRound(List.of(80, 80, 119, 119), lit(s));

		// With a stroke the outline reaches the far corner at 30, 30, one pixel past the fill,
		// while the inside keeps the fill colour.
		s.setRectMode(ObtaTix.CORNER);
		s.fill(0, 0, 255);
		s.stroke(255, 0, 0);
		s.rect(10, 10, 20, 20);
		assertEquals(RED, s.get(10, 10));
		assertEquals(RED, s.get(30, 30));
		assertEquals(BLUE, s.get(20, 20));
		s.noStroke();
		s.rect(10, 10, 20, 20);
		assertEquals(BLUE, s.get(10, 10));
		s.triangle(200, 10, 260, 10, 230, 60);
		assertEquals(BLUE, s.get(230, 30));
		s.background(0);
		// A 3-pixel line on y = 150 lights 149 to 151 and runs one pixel past each end.
		s.strokeWeight(3);
		s.line(50, 150, 150, 150);
		assertEquals(List.of(49, 149, 151, 151), lit(s));

		s.background(200);
		assertEquals(SketchesTest.GREY, s.get(299, 199));
		// Reads outside the canvas, at x = width or a negative y, return 0 rather than throwing.
		assertEquals(0, s.get(300, 0));
		assertEquals(0, s.get(0, -1));
	}

	@Test
	void textAlignPlacesTextAsItsNamesSay() throws Exception {
		ObtaTix s = canvas();
		// With the default alignment the text starts at x = 150 and sits on the baseline, so its
		// lowest pixel is near y = 99.
		s.textSize(30);
		s.text("MMMM", 150, 100);
		List<Integer> left = lit(s);
		s.textAlign(ObtaTix.RIGHT);
		// Uses the double overload, which must align the same way as the int one.
		s.text("MMMM", 150.0, 100.0);
		List<Integer> right = lit(s);
		s.textAlign(ObtaTix.CENTER, ObtaTix.CENTER);
		s.text("MMMM", 150, 100);
		List<Integer> centre = lit(s);
		assertEquals(150, left.get(0), 4);
		assertEquals(99, left.get(3), 2);
		assertEquals(150, right.get(2), 4);
		assertEquals(150, (centre.get(0) + centre.get(2)) / 2, 2);
		assertEquals(100, (centre.get(1) + centre.get(3)) / 2, 2);
	}

	@Test
	void imagesAreLoadedDrawnAndResized(@TempDir Path dir) throws Exception {
		// A 4 by 2 solid red PNG written to the temporary directory, so its drawn bounds are
		// exact.
		BufferedImage red = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 4, 2);
		File file = dir.resolve("red.png").toFile();
		ImageIO.write(red, "png", file);
		ObtaTix s = canvas();
		BufferedImage img = s.loadImage(file.getPath());
		// Drawn at natural size, it covers 10 to 13 and 10 to 11.
		s.image(img, 10, 10);
		assertEquals(List.of(10, 10, 13, 11), lit(s));
		// Scaled to 40 by 20, it covers 50 to 89 and 50 to 69.
		s.image(img, 50.0, 50.0, 40.0, 20.0);
		assertEquals(RED, s.get(70, 60));
		assertEquals(List.of(50, 50, 89, 69), lit(s));
		BufferedImage big = ObtaTix.resize(img, 8, 6);
		assertEquals(List.of(8, 6), List.of(big.getWidth(), big.getHeight()));

		AtomicBoolean closed = closeNextDialog();
		// A missing file gives null and opens a dialog, which the timer armed above closes.
		assertNull(s.loadImage(dir.resolve("none.png").toString()));
		assertTrue(closed.get());
	}

	@Test
	void saveWritesTheCanvasAndSaveFrameNumbersTheName(@TempDir Path dir) throws Exception {
		ObtaTix s = canvas();
		s.rect(10, 10, 5, 5);
		// The 5-pixel square covers 10 to 14, so 12, 12 is white and 20, 12 is still black.
		s.save(dir + "/bild.png");
		BufferedImage back = ImageIO.read(new File(dir + "/bild.png"));
		assertEquals(WHITE, back.getRGB(12, 12));
		assertEquals(BLACK, back.getRGB(20, 12));
		s.frameCount = 7;
		// A run of # is replaced by frameCount padded with zeros to the run's length: 7 gives 007,
		// 07 and 7.
		s.saveFrame(dir + "/a###.png");
		s.saveFrame(dir + "/b##.png");
		s.saveFrame(dir + "/c#.png");
		for (String name : List.of("a007.png", "b07.png", "c7.png"))
			assertTrue(dir.resolve(name).toFile().isFile(), name);

		AtomicBoolean closed = closeNextDialog();
		// Saving into a directory that does not exist opens a dialog instead of throwing.
		s.save(dir + "/none/bild.png");
		assertTrue(closed.get());
	}

	@Test
	void keysSetTheFieldsWhileDownAndCallTheHooks() throws Exception {
		List<String> hooks = new ArrayList<>();
		ObtaTix s = started(new ObtaTix() {
			// The hooks record the fields as they are when called: on press they are already set,
			// and on release keyPressed, keyCode and key are already cleared to false, 0 and 0.
			public void keyPressed() { hooks.add("pressed " + keyPressed + keyCode + key); }
			public void keyReleased() { hooks.add("released " + keyPressed + keyCode + (int) key); }
		});
		key(s, KeyEvent.KEY_PRESSED, KeyEvent.VK_A);
		key(s, KeyEvent.KEY_RELEASED, KeyEvent.VK_A);
		assertEquals(List.of("pressed true65A", "released false00"), hooks);
	}

	@Test
	void mouseEventsSetTheFieldsAndCallTheHooks() throws Exception {
		List<String> hooks = new ArrayList<>();
		ObtaTix s = started(new ObtaTix() {
			// Coordinates are updated before each hook runs, and mousePressed is already false by
			// the time mouseReleased is called.
			public void mousePressed() { hooks.add("pressed " + mousePressed + mouseX + "," + mouseY); }
			public void mouseDragged() { hooks.add("dragged " + mousePressed + mouseX + "," + mouseY); }
			public void mouseReleased() { hooks.add("released " + mousePressed + mouseX + "," + mouseY); }
			public void mouseClicked() { hooks.add("clicked " + mouseX + "," + mouseY); }
		});
		mouse(s, MouseEvent.MOUSE_PRESSED, 10, 20);
		mouse(s, MouseEvent.MOUSE_DRAGGED, 30, 40);
		mouse(s, MouseEvent.MOUSE_RELEASED, 50, 60);
		mouse(s, MouseEvent.MOUSE_CLICKED, 5, 6);
		assertEquals(List.of("pressed true10,20", "dragged true30,40", "released false50,60", "clicked 5,6"), hooks);
	}
}
