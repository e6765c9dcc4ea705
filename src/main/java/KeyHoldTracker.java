import app.game.screen.KeyState;

/**
 * Uses an internal boolean to track whether a key is being held down or not.
 *
 *
 */
public class KeyHoldTracker extends KeyState {
	
	private boolean keyHeld;

	/**
	 * The flag is set before the superclass handles the press and cleared after it handles the
	 * release. That way it reads as held during both.
	 */
	public void press(int keyCode, int gameAction) {
		keyHeld = true;
		super.press(keyCode, gameAction);
	}
	
	public void release(int keyCode, int gameAction) {
		super.release(keyCode, gameAction);
		keyHeld = false;
	}
	
	public boolean isKeyHeld() {
		return keyHeld;
	}

}
