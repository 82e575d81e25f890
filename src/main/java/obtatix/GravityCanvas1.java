package obtatix;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class GravityCanvas1 extends ObtaTix implements KeyListener {
	float bollx = 100, bolly = 200; 
	float speedy = 0;
	float speedx = +1;
	float accy = 0.1f;
	int rectx = 80;	
	Color rod = new Color(255,0,0);
	Color vit = Color.WHITE;


	public void setup() {
		size(500, 500);
		// This listener is added alongside the one ObtaTix registers, so both receive every key
		// event.
		addKeyListener(this);
	}

	public void draw() {
	    background(0);
	    fill(vit);
	    rect(rectx,470,100,20);
	    // Sampled before the ellipse is drawn, so the ball's red never matches. Outside the
	    // buffer get() gives 0.
	    int pixel = get((int) bollx,(int) bolly);
	    if (pixel == vit.getRGB()) {	// studsa bollen rakt upp och ner
		      speedy = -speedy;
		      System.out.println("efter studs speedx=" + speedx + " speedy=" + speedy);
	    }
	    
	    fill(rod); 
	    ellipse(bollx, bolly, 30 , 30);
	    bollx += speedx;
	    bolly += speedy + accy / 2; 
	    speedy = speedy + accy;
   	}
	
	/**
	 * Key-typed events carry VK_UNDEFINED as their key code, so this prints 0.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		System.out.println("keyPressed  e.getKeyCode() = " + e.getKeyCode());
	}

	@Override
	public void keyPressed(KeyEvent e) {		
		int keyCode = e.getKeyCode();
		System.out.println("keyPressed keyCode = " + keyCode);
		// LEFT and RIGHT equal KeyEvent.VK_LEFT and VK_RIGHT, so raw key codes compare directly.
		if(keyCode == LEFT)
			rectx -= 10;
		if(keyCode == RIGHT)
			rectx += 10;
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

}
