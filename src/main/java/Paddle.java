/*
 * Holds the paddle's top-left position and three image variants loaded from resources, and draws
 * the selected variant there.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Paddle {
	
	public int paddleX, paddleY;
	public Image[] paddleImages;
	/**
	 * Index 0 to 2 into paddleImages; PlayController changes it when size bonuses are caught.
	 */
	public int paddleVariant;

	public Paddle() {
		paddleImages = new Image[3];
		paddleVariant = 0;
		try {
	        	paddleImages[0] = Image.createImage("/b1.png");
	        	paddleImages[1] = Image.createImage("/b2.png");
	        	paddleImages[2] = Image.createImage("/b3.png");
		}catch (Exception e) {
		}
	}
	
	public void draw(Graphics g) {
		g.drawImage(paddleImages[paddleVariant], paddleX, paddleY, Graphics.TOP|Graphics.LEFT);
	}
}
