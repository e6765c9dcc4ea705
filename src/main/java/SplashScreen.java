import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.screen.TimedSplashCanvas;

/**
 * A simple splash screen.
 * 
 */
public class SplashScreen extends TimedSplashCanvas {
    
    /**
     * Eight frames, loaded from /splash1.png to /splash8.png.
     */
    private Image[] splashFrames;
    private long lastFrameTime;
    private int frameIndex = 0;
    private Image buffer;
	
    /**
     * Creates a splash screen which holds the next screen for 
     * X milliseconds.  
     * 
     * @param nextDisplayable
     *            the next Displayable for display after this screen
     * @param holdMs
     *            number of milliseconds to hold screen
     */
    public SplashScreen(Displayable nextDisplayable, int holdMs) {
        super(nextDisplayable, holdMs);
    }

    /** Loads the splash frames and creates the back buffer. */
    public void onSetup() {
        // If one frame fails to load, loading stops there and the remaining frames stay null.
        splashFrames = new Image[8];
        try {
	        for (int i = 0; i < splashFrames.length; i++) {
	                splashFrames[i] = Image.createImage("/splash" + (i + 1) + ".png");
	        }
	}catch (IOException e) {
	}
	lastFrameTime = System.currentTimeMillis();
	buffer = Image.createImage(getWidth(), getHeight());
    }

    /** Releases the splash frames. */
    public void onFinished() {
        for (int i = 0; i < splashFrames.length; i++) {
                splashFrames[i] = null;
        }
    }
    
    public void paint(Graphics g) {
	Graphics bg = buffer.getGraphics();
	
	// A null frame leaves the buffer as it was, so the previous frame stays on screen.
	if (splashFrames[frameIndex] != null) {
	        bg.setColor(0x000000);
	        bg.fillRect(0, 0, getWidth() + 1, getHeight() + 1);
	        bg.drawImage(splashFrames[frameIndex], getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	// The animation advances at most once per 100 ms, and only when a paint happens. It stops on
	// the last frame (index 7).
	if ((lastFrameTime + 100) < System.currentTimeMillis()) {
        	lastFrameTime = System.currentTimeMillis();
        	if (frameIndex < 7)
        		frameIndex++;
        }
	
	g.drawImage(buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
    }
    
}
