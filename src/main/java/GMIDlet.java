/*
 * Starts the game by building the menu screen and showing it after a splash screen, held 5000 ms
 * on colour displays and 100 ms otherwise.
 */
import javax.microedition.lcdui.Display;

import app.game.screen.GameMidlet;

public class GMIDlet extends GameMidlet {
        
        public boolean colorDisplay;
        
        public void onInit() {
		MenuScreen mainScreen = new MenuScreen();
                colorDisplay = Display.getDisplay(this).isColor();
		setSplashScreen(new SplashScreen(mainScreen, (colorDisplay) ? 5000 : 100));
	}
}
