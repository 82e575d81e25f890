/*
 * A small Swing drawing framework: subclasses override setup and draw and paint into an off-screen
 * RGB image that paintComponent copies to the panel. The constructor queues init on the event
 * thread. init runs setup, makes a 100x100 buffer if setup never called size, and starts a Swing
 * Timer. Each tick bumps frameCount, polls the mouse, calls draw and repaints. Drawing calls need
 * size() to have run first, since doubleBImage and dbig stay null until then. The key and mouse
 * listeners write the public input fields and then call the empty hook methods that subclasses may
 * override.
 */
package obtatix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

@SuppressWarnings("serial")
public class ObtaTix extends JPanel {

	/**
	 * These are the AWT virtual key codes, so sketches compare them straight against keyCode; LEFT
	 * also serves as the default horizontal text alignment.
	 */
	public static final int LEFT = KeyEvent.VK_LEFT, RIGHT = KeyEvent.VK_RIGHT, UP = KeyEvent.VK_UP,
			DOWN = KeyEvent.VK_DOWN, ALT = KeyEvent.VK_ALT, CONTROL = KeyEvent.VK_CONTROL;

	/**
	 * Every shape, text and background call draws here; get() and save() read it back.
	 */
	BufferedImage doubleBImage;

	/**
	 * Incremented before each draw call, so the first frame sees 1.
	 */
	public int frameCount = 0;
	/**
	 * Read once by drawTimer's initializer, giving 1000/60 = 16 ms; later changes go through
	 * frameRate(int).
	 */
	int frameRate = 60;
	
	public int width, height;
	public int keyCode = 0;
	public char key = 0;

	public boolean keyPressed = false;		// en metod = keyPressed() 
	public boolean mousePressed = false;	// en metod = mousePressed()

	public int mouseX = 0;
	public int mouseY = 0;

	/**
	 * CENTER is shared by rect, ellipse and text alignment; an unknown mode value behaves like
	 * CORNER.
	 */
	final static int CORNER = 0;
	final static int CORNERS = 1;
	final static int RADIUS = 2;
	final static int CENTER = 3;
	final static int BASELINE = 4;
 
	private int rectMode = CORNER;
	/**
	 * With the default LEFT, text() draws from x.
	 */
	private int textAlignHorizontal = LEFT;
	/**
	 * BASELINE leaves y as the text baseline; only CENTER shifts it.
	 */
	private int textAlignVertical = BASELINE;
	private int ellipseMode = CENTER;
	
	int strokeWeight = 1;
	boolean strokeOn = true;
	private Color strokeColor = new Color(0,0,0);
	Color fillColor = new Color(255,255,255);
	
	/**
	 * Field initializers run in order, so frameRate is already 60 here. The timer only starts in
	 * init, after setup.
	 */
	Timer drawTimer = new Timer(1000/frameRate, this::timerCallback);

	/**
	 * Starts the sketch named by args[0], e.g. obtatix.GravityCanvas, in its own window. The frame
	 * is packed after the sketch's setup, which the constructor queues, so it takes size()'s size.
	 */
	public static void main(String[] args) throws Exception {
		// args[0] must name an ObtaTix subclass with a no-arg constructor. Constructing it here
		// queues init before the frame task below, so setup and size run before pack.
		ObtaTix sketch = (ObtaTix) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(sketch.getClass().getSimpleName());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(sketch);
			// pack sizes the frame from the preferred size that size() set.
			frame.pack();
			frame.setVisible(true);
			// Key events only reach the listeners once the panel has focus.
			sketch.requestFocusInWindow();
		});
	}

	// Metoden setup körs en gång efter det att Canvasytan skapats. I denna metod körs
	// yttre anrop som size... etc
	public void setup() {
	}

	public void draw() {
	}
	
	private void timerCallback(ActionEvent ae) {
		frameCount++;
		// Null while the pointer is outside the panel; mouseX and mouseY then keep their last
		// values.
		Point p = getMousePosition();
		if(p != null) {
			mouseX = p.x;
			mouseY = p.y;
		}
		draw();
		repaint();
	}
	
	public void frameRate(int frameRate) {
		this.frameRate = frameRate;
		// A zero or negative rate is stored but leaves the delay unchanged, which avoids a
		// division by zero.
		if (frameRate > 0)
			drawTimer.setDelay(1000/frameRate);
	}
	

	public int getRectMode() {
		return rectMode;
	}

	public void setRectMode(int rectMode) {
		this.rectMode = rectMode;
	}

	public int getEllipseMode() {
		return ellipseMode;
	}

	public void setEllipseMode(int ellipseMode) {
		this.ellipseMode = ellipseMode;
	}

	public ObtaTix() {

		// Without focusability the panel would receive no key events.
		setFocusable(true);
		addKeyListener(new CanvasKeyListener());
		// One adapter serves both press and click events and drag events.
		MouseAdapter mouse = new CanvasMouseListener();
		addMouseListener(mouse);
		addMouseMotionListener(mouse);

		// Deferred so that subclass field initializers, which run after this constructor, are done
		// before setup uses them.
		SwingUtilities.invokeLater(this::init); 

	}
	
	private void init() {
		setup(); 
		if (doubleBImage == null) 
			size(100, 100); 
		drawTimer.start(); 
	}

	/**
	 * Replaced by each size() call, so a later size() drops the earlier drawing and font.
	 */
	Graphics2D dbig;

	public Graphics2D getGraphics2D() {
		return dbig;
	}

	/**
	 * Allocates the buffer, reapplies stroke state, clears it to gray 200 and sets the panel
	 * sizes.
	 */
	public void size(int width, int height) {
		doubleBImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		dbig = doubleBImage.createGraphics();
		setStroke();
		background(200, 200, 200);
		System.out.println("size doubleBImage = '" + doubleBImage + "'");
		this.width = doubleBImage.getWidth();
		this.height = doubleBImage.getHeight();
		setSize(width, height);
		setMinimumSize(new Dimension(width, height));
		setPreferredSize(new Dimension(width, height));
	}

	private void setStroke() {
		dbig.setColor(strokeColor);
		dbig.setStroke(new BasicStroke(strokeWeight));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(doubleBImage, 0, 0, this);
	}

	public void fill(int r, int g, int b) {
		fill(new Color(r, g, b));
	}

	public void fill(int gray) {
		fill(gray, gray, gray);
	}

	/**
	 * fill, stroke and background all share dbig's single color, so each shape sets the color it
	 * needs first.
	 */
	public void fill(Color c) {
		fillColor = c;
		dbig.setColor(c);
	}

	/**
	 * rect, ellipse and triangle honour this; line() always draws.
	 */
	public void noStroke() {
		strokeOn = false;
	}

	public void stroke(int r, int g, int b) {
		stroke(new Color(r, g, b));
	}

	public void stroke(int gray) {
		stroke(gray, gray, gray);
	}

	public void stroke(Color c) {
		strokeColor = c;
		strokeOn = true;
		setStroke();
	}
	
	public void strokeWeight(int weight) {
		strokeWeight = weight;
		setStroke();
		strokeOn = true;
	}

	public void rect(double x, double y, double width, double height) {
		rect((int) x, (int) y, (int) width, (int) height);
	}

	/**
	 * Example: CENTER with (100,100,40,20) draws at 80,90. CORNERS with (10,20,50,60) turns the
	 * last pair into a corner, giving a 40x40 box. RADIUS with (100,100,10,5) draws 20x10 at
	 * 90,95.
	 */
	public void rect(int x, int y, int width, int height) {
		dbig.setColor(fillColor);
		if(rectMode == CENTER){
			x -= width/2;
			y -= height/2;
		} else
		if(rectMode == CORNERS){
			width = width-x;
			height = height-y;
		}

		if(rectMode == RADIUS){
			x -= width;
			y -= height;
			width *=2;
			height *=2;
		}

		dbig.fillRect(x, y, width, height);
		if (strokeOn) {
			dbig.setColor(strokeColor);
			dbig.drawRect(x, y, width, height);
		}
		// Only rect repaints at once; the other shapes show at the timer's repaint.
		repaint();
	}

	public void square(double x, double y, double sida) {
		rect((int) x, (int) y, (int) sida, (int) sida);
	}

	public void square(int x, int y, int sida) {
		rect(x, y, sida, sida);
	}

	public void ellipse(double x, double y, double width, double height) {
		ellipse((int) x, (int) y, (int) width, (int) height);
	}

	/**
	 * Example: the default CENTER mode with (100,200,30,30) fills the oval at 85,185. An odd width
	 * of 31 shifts it by 15 through integer division.
	 */
	public void ellipse(int x, int y, int width, int height) {
		dbig.setColor(fillColor);
		if(ellipseMode == CENTER){
			x -= width/2;
			y -= height/2;
		} else
			if(ellipseMode == CORNERS){
				width = width-x;
				height = height-y;
			}

		if(ellipseMode == RADIUS){
			x -= width;
			y -= height;
			width *=2;
			height *=2;
		}

		dbig.fillOval(x, y, width, height);
		if (strokeOn) {
			dbig.setColor(strokeColor);
			dbig.drawOval(x, y, width, height);
		}
	}

	public void circle(double x, double y, double diameter) {
		ellipse((int) x, (int) y, (int) diameter, (int) diameter);
	}

	public void circle(int x, int y, int diameter) {
		ellipse(x, y, diameter, diameter);
	}

	public void line(double x1, double y1, double x2, double y2) {
		line((int) x1, (int) y1, (int) x2, (int) y2);
	}

	/**
	 * Uses the current BasicStroke width and ignores strokeOn.
	 */
	public void line(int x1, int y1, int x2, int y2) {
		dbig.setColor(strokeColor);
		dbig.drawLine(x1, y1, x2, y2);
	}
	
	public void triangle(double x1, double y1, double x2, double y2, double x3, double y3) {
		triangle((int)x1, (int)y1, (int)x2, (int)y2, (int)x3, (int)y3);
	}

	public void triangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		int[] xcords = {x1, x2, x3};
		int[] ycords = {y1, y2, y3};

		dbig.setColor(fillColor);
		dbig.fillPolygon(xcords, ycords, 3);
		if (strokeOn) {
			dbig.setColor(strokeColor);
			dbig.drawPolygon(xcords, ycords, 3);
		}
	}

	/**
	 * getScaledInstance yields a plain Image, so it is painted into a new ARGB buffer to get a
	 * BufferedImage of w by h.
	 */
	public static BufferedImage resize(Image img, int w, int h) {
		Image tmp = img.getScaledInstance(w, h, Image.SCALE_DEFAULT);
		BufferedImage resized = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = resized.createGraphics();
		g2d.drawImage(tmp, 0, 0, null);
		g2d.dispose();
		return resized;
	}

	public void image(BufferedImage img, double x, double y) {
		image(img, (int) x, (int) y);
	}

	public void image(BufferedImage img, int x, int y) {
		dbig.drawImage(img, x, y, this);
	}

	public void image(BufferedImage img, int x, int y, int w, int h) {
		// Scales again on every call.
		dbig.drawImage(img.getScaledInstance(w, h, Image.SCALE_DEFAULT), x, y, this);
	}

	public void image(BufferedImage img, double x, double y, double w, double h) {
		image(img, (int) x, (int) y, (int) w, (int) h);
	}
	
	public BufferedImage loadImage(String file) {
		BufferedImage img = null;
		try {
			// A relative name resolves against the working directory. ImageIO.read returns null
			// when no reader knows the format, and an IOException shows a dialog, so callers must
			// check for null.
			img = ImageIO.read(new File(file));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "ObtaTix: Kunde inte öppna bilden " + file 
				+  "\nFelmeddelande: " + e.getMessage());
		}
		return img;
	}
	
	public void save(String fileName) {
		try {
			// The format comes after the last dot: "bild.png" gives "png", "bild.jpeg" "jpeg".
			String format = fileName.substring(fileName.lastIndexOf('.') + 1);
			// A false result means no writer for that format. It is turned into an IOException so
			// that the user sees the same dialog.
			if (!ImageIO.write(doubleBImage, format, new File(fileName)))
				throw new IOException("Okänt bildformat: " + format);
			System.out.println("Har sparat: " + fileName);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "ObtaTix: Kunde inte spara bilden " + fileName 
			+  "\nFelmeddelande: " + e.getMessage());
		}
	}

	private String threeDigitNumber(int num) {
		if(num < 10) return "00"+num;
		if(num < 100) return "0"+num;
		return ""+num;
	}

	private String twoDigitNumber(int num) {
		if(num < 10) return "0"+num;
		return ""+num;
	}

	/**
	 * Longest pattern first, or "#" would consume the others. With frameCount 7, "bild-###.png"
	 * becomes "bild-007.png". Counts wider than the padding are not cut, so 1234 stays "1234".
	 */
	public void saveFrame(String fileName) {
		fileName = fileName.replace("###", threeDigitNumber(frameCount) );
		fileName = fileName.replace( "##", twoDigitNumber(frameCount) );
		fileName = fileName.replace(   "#",  "" + frameCount );

		save(fileName);
	}

	public void textSize(double textSize) {
		// Antag textSize(12) och sedan textSize(36)
		// currentFont ärver stilen av nuvarande text
		Font currentFont = dbig.getFont();
		// Ändra storlek till de nya 36 punkterna
		Font newFont = currentFont.deriveFont((float) textSize);
		dbig.setFont(newFont);
	}

	public void textAlign(int alignX) {
		textAlignHorizontal = alignX;
	}

	public void textAlign(int alignX, int alignY) {
		textAlignHorizontal = alignX;
		textAlignVertical = alignY;
	}

	/**
	 * Any horizontal alignment other than LEFT and CENTER right-aligns. With a text width of 60,
	 * CENTER gives an x offset of -30. Vertical CENTER with an ascent of 12 and a descent of 3
	 * moves the baseline down by 4, centring the glyphs on y.
	 */
	public void text(String txt, int x, int y) {
		int xoffset = 0, yoffset = 0;
		FontMetrics fm = dbig.getFontMetrics();
		if (textAlignHorizontal != LEFT) {
			int w = fm.stringWidth(txt);
			if (textAlignHorizontal == CENTER)
				xoffset = -w / 2;
			else
				xoffset = -w;
		}
		if (textAlignVertical == CENTER)
			yoffset = (fm.getAscent() - fm.getDescent()) / 2;
		dbig.setColor(fillColor);
		dbig.drawString(txt, x + xoffset, y + yoffset);
	}
	
	public void text(String txt, double x, double y) {
		text(txt, (int) x, (int) y);
	}

	public void background(int gray) {
		background(gray, gray, gray);
	}
	public void background(int r, int g, int b) {
		background(new Color(r,g,b));
	}
	/**
	 * Leaves dbig's color set to c; shapes restore their own color.
	 */
	public void background(Color c) {
		dbig.setColor(c);
		dbig.fillRect(0, 0, doubleBImage.getWidth(), doubleBImage.getHeight());
	}

	/**
	 * TYPE_INT_RGB pixels come back with alpha 0xFF, matching Color.getRGB(). Coordinates outside
	 * the buffer give 0.
	 */
	public int get(int x, int y) {
		// getRGB would throw for coordinates outside the image. Inside it, TYPE_INT_RGB pixels
		// always carry full alpha, so 0 never matches a real pixel.
		if (x < 0 || y < 0 || x >= doubleBImage.getWidth() || y >= doubleBImage.getHeight())
			return 0;
		return doubleBImage.getRGB(x, y);
	}
	
	/**
	 * Only one key is tracked: releasing any key clears keyPressed and keyCode even while another
	 * key is held.
	 */
	private class CanvasKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			keyPressed = true;
			keyCode = e.getKeyCode();
			key = e.getKeyChar();
			ObtaTix.this.keyPressed();
		}

		public void keyReleased(KeyEvent e) {
			keyPressed = false;
			keyCode = 0;
			key = 0;
			ObtaTix.this.keyReleased();
		}
	}
	
	/**
	 * After this, draw and the per-tick repaint stop, but the listeners still update the input
	 * fields.
	 */
	public void noLoop() {
		drawTimer.stop();
		System.out.println("noLoop() Timer stopped");
	}

	/**
	 * Called after the listener has updated keyPressed, keyCode and key.
	 */
	public void keyPressed() {	}
	public void keyReleased() {	}

	// **************************************************************************************
	// mouseoperationer
	class CanvasMouseListener extends MouseAdapter {

		/**
		 * Plain moves without a button are not handled here; the timer's poll covers them.
		 */
		public void mouseDragged(MouseEvent e) {
			mouseX = e.getX();
			mouseY = e.getY();
			ObtaTix.this.mouseDragged();
		}

		public void mouseReleased(MouseEvent e) {
			// Mouse button released (not necessarily the same place as pressed)
			mousePressed = false;
			mouseX = e.getX();
			mouseY = e.getY();
			ObtaTix.this.mouseReleased();
		}

		public void mouseClicked(MouseEvent e) {
			mouseX = e.getX(); 
			mouseY = e.getY();
			ObtaTix.this.mouseClicked();
		}

		public void mousePressed(MouseEvent e) {
			mousePressed = true;
			mouseX = e.getX();
			mouseY = e.getY();
			ObtaTix.this.mousePressed();
		}

	}
	/**
	 * Each hook runs after mousePressed, mouseX and mouseY are updated.
	 */
	public void mousePressed() {  }
	public void mouseReleased() { }
	public void mouseClicked() {  }
	public void mouseDragged() {  }
}
