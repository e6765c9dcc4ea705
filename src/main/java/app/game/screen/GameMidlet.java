/*
 * Base MIDlet whose constructor stores the instance in a static field and then calls onInit, where
 * a subclass is expected to supply the splash screen. startApp shows that splash and fails if none
 * was set. The static exitApp uses the stored instance to run destroyApp and then notifyDestroyed.
 */
package app.game.screen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class GameMidlet extends MIDlet
{
    private TimedSplashCanvas splashScreen = null;

    private static GameMidlet instance;

    protected GameMidlet() {
        instance = this;
        onInit();
    }

    public abstract void onInit();

    public void setSplashScreen(TimedSplashCanvas splashScreen)
    {
        this.splashScreen = splashScreen;
    }

    protected void startApp() throws MIDletStateChangeException
    {
        if (splashScreen == null) throw new MIDletStateChangeException("Isn't set splash screen!");
        Display.getDisplay(this).setCurrent(splashScreen);
    }

    protected void pauseApp()
    {

    }

    protected void destroyApp(boolean b) throws MIDletStateChangeException
    {

    }

    public static void exitApp()
    {
        try {
            // Any MIDletStateChangeException is ignored so that notifyDestroyed is still reached.
            instance.destroyApp(true);
        } catch (MIDletStateChangeException ex) {
        }
        instance.notifyDestroyed();
    }

    public static GameMidlet getInstance()
    {
        return instance;
    }
}
