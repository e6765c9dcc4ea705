/*
 * Game logic plugged into GameCanvas: update changes state, render draws it.
 */
package app.game.screen;

import javax.microedition.lcdui.Graphics;

public abstract class Renderer {
	
	public abstract void update(GameCanvas gc, KeyState ks);
	
	public abstract void render(GameCanvas gc, Graphics g);
}
