/*
 * Holds the input flags that GameCanvas fills from key and command events and that the renderer
 * reads during update. At most one of the direction or fire flags is true at a time, because every
 * recognised press clears all flags first. Releasing any recognised key clears everything,
 * including the command flag. Key codes whose game action is not one of the five are ignored.
 */
package app.game.screen;

import javax.microedition.lcdui.Canvas;

public class KeyState {
    private boolean left = false, right = false, up = false, down = false, fire = false;
    private boolean commandPressed = false;

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public boolean isFire() {
        return fire;
    }

    public void setFire(boolean fire) {
        this.fire = fire;
    }

    public void press(int keyCode, int gameAction) {
        switch (gameAction) {
            case Canvas.UP:
                // Example: holding LEFT and then pressing UP leaves only up true, because reset
                // clears left first.
                reset();
                up = true;
                break;
            case Canvas.DOWN:
                reset();
                down = true;
                break;
            case Canvas.LEFT:
                reset();
                left = true;
                break;
            case Canvas.RIGHT:
                reset();
                right = true;
                break;
            case Canvas.FIRE:
                reset();
                fire = true;
                break;
        }
    }

    public void release(int keyCode, int gameAction) {
        switch (gameAction) {
            case Canvas.UP:
            case Canvas.DOWN:
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.FIRE:
                // The released key is not checked, so releasing LEFT while UP is held still clears
                // up.
                reset();
        }
    }

    public void reset() {
        left = false;
        right = false;
        up = false;
        down = false;
        fire = false;
        // Clearing the command flag here means any recognised press or release drops a pending
        // command.
        commandPressed = false;
    }

    public boolean isCommandPressed() {
        return commandPressed;
    }

    public void setCommandPressed(boolean commandPressed) {
        this.commandPressed = commandPressed;
    }

    public void setReserved(boolean reserved) {
    }
}
