package obtatix;

import java.awt.Color;

public class GravityCanvas extends ObtaTix {
	float bollx = 100, bolly = 200; 
	float speedy = 0;
	float speedx = +1;
	float accy = 0.1f;
	int rectx = 80;
	Color rod = new Color(255,0,0);
	Color vit = Color.WHITE;
	
	public void setup() {
		size(500, 500);
		background(rod);	
		fill(0);
		System.out.println("test");
	}

	public void draw() {
		 // kolla om en boll studsar 
	    background(0);
	    
	    fill(vit);

	    if (keyPressed) {
	    	if(keyCode == LEFT)
	    		rectx -= 10;
	    	if(keyCode == RIGHT)
	    		rectx += 10;
	    }
	    
	    rect(rectx,470,100,20);
	    // The pixel is sampled before the ball is drawn, so it shows the paddle or background, not
	    // the ball's own red. Outside the 500x500 buffer get() gives 0.
	    int pixel = get((int) bollx, (int)bolly);
	    if (pixel == vit.getRGB()) {	// studsa bollen rakt upp och ner
		      speedy = -speedy;
		      System.out.println("efter studs speedx=" + speedx + " speedy=" + speedy);
	    }
	    
	    fill(rod); 
	    ellipse(bollx, bolly, 30 , 30);
	    bollx += speedx;
	    // A constant-acceleration step: from rest, the first frame moves 0 + 0.1/2 = 0.05 px.
	    bolly += speedy + accy / 2; 
	    speedy = speedy + accy;
	}
	
}
