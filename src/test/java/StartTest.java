/*
 * Starts the phone, waits for the splash screen and then the menu, and checks how long the splash
 * lasted and the menu's entries in order.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
    @Test
    public void splashPlaysThenHandsOverToTheMenuWithItsFiveEntries() throws Exception
    {
        long started = System.currentTimeMillis();
        Phone.start(false);
        Phone.await("splash", () -> Phone.current() instanceof SplashScreen);
        Phone.await("menu after the splash", () -> Phone.current() instanceof MenuScreen);
        // 4900 ms leaves 100 ms of slack under five seconds, timed from just before start.
        assertTrue("colour display holds the splash 5 s", System.currentTimeMillis() - started >= 4900);
        MenuScreen menu = (MenuScreen) Phone.current();
        assertEquals("[New game, Load game, Instructions, About, Exit]", menu.menuItems.toString());
    }
}
