/*
 * Checks the KeyState flags fed by a key code and a game action. A press with a game action keeps
 * only that action's flag, and a game action of 0 changes nothing. A release with a game action
 * clears every flag. The command flag lasts until a game key is pressed.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.game.screen.KeyState;

/** The key flags that every screen reads. */
public class KeyStateTest
{
    @Test
    public void aPressKeepsOnlyTheLatestFlagAndAnyReleaseClearsAll()
    {
        KeyState keys = new KeyState();
        keys.press(Phone.LEFT, Canvas.LEFT);
        keys.press(Phone.FIRE, Canvas.FIRE);
        assertFalse(keys.isLeft());
        assertTrue(keys.isFire());
        // KEY_NUM1 goes in with game action 0, as a key with no game action would.
        keys.press(Canvas.KEY_NUM1, 0);
        assertTrue("a key with no game action changes nothing", keys.isFire());
        keys.release(Canvas.KEY_NUM1, 0);
        assertTrue(keys.isFire());
        keys.press(Phone.UP, Canvas.UP);
        keys.release(Phone.DOWN, Canvas.DOWN);
        assertFalse("released by another game key", keys.isUp());
    }

    @Test
    public void theCommandFlagStaysUntilAGameKeyIsPressed()
    {
        KeyState keys = new KeyState();
        keys.setCommandPressed(true);
        keys.press(Canvas.KEY_NUM1, 0);
        assertTrue(keys.isCommandPressed());
        keys.press(Phone.RIGHT, Canvas.RIGHT);
        assertFalse(keys.isCommandPressed());
    }
}
