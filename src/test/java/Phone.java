import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

import app.game.screen.GameCanvas;
import app.game.screen.Renderer;

/**
 * Test harness: starts GMIDlet in MicroEmulator with no window, as org.microemu.app.Headless does
 * with --rms memory --appclassloader system GMIDlet, and drives its canvases like a player.
 */
public class Phone
{
    /** Key codes of the emulator's default device. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** The record stores of the last start; start(true) hands them to the next one. */
    private static RecordStoreManager stores;

    public static GMIDlet start(boolean keepStores) throws Exception
    {
        Headless headless = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common emulator = (Common) field.get(headless);
        if (keepStores)
            emulator.setRecordStoreManager(stores);
        emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory",
                "--appclassloader", "system", "GMIDlet"})),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        emulator.initMIDlet(true);
        stores = emulator.getRecordStoreManager();
        return (GMIDlet) GMIDlet.getInstance();
    }

    public static Displayable current()
    {
        return Display.getDisplay(GMIDlet.getInstance()).getCurrent();
    }

    /** Waits up to ten seconds for the condition. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    /** Presses a key on the current screen through the host, and waits until it is handled. */
    public static void press(int keyCode) throws InterruptedException
    {
        keys().keyPressed(keyCode);
        handled();
    }

    public static void release(int keyCode) throws InterruptedException
    {
        keys().keyReleased(keyCode);
        handled();
    }

    public static void tap(int keyCode) throws InterruptedException
    {
        press(keyCode);
        release(keyCode);
    }

    /** Holds a key while the game loop runs until the condition is met. */
    public static void hold(int keyCode, String what, BooleanSupplier condition)
            throws InterruptedException
    {
        press(keyCode);
        try
        {
            await(what, condition);
        }
        finally
        {
            release(keyCode);
        }
    }

    private static DisplayAccess keys()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until the host's event thread has handled what was queued before, or the MIDlet ended. */
    private static void handled() throws InterruptedException
    {
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        final boolean[] done = {false};
        Display.getDisplay(midlet).callSerially(() -> done[0] = true);
        await("the event thread", () -> done[0] || MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /** Presses the soft key of the current screen's first command. */
    public static void softKey() throws Exception
    {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        keys().commandAction((Command) ((Vector) commands.invoke(current())).elementAt(0), current());
    }

    public static Renderer renderer(GameCanvas canvas)
    {
        try
        {
            Field field = GameCanvas.class.getDeclaredField("renderer");
            field.setAccessible(true);
            return (Renderer) field.get(canvas);
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static MenuScreen menu() throws Exception
    {
        return menu(false);
    }

    /** Starts the MIDlet, skips the splash with a key and returns the menu. */
    public static MenuScreen menu(boolean keepStores) throws Exception
    {
        start(keepStores);
        await("splash", () -> current() instanceof SplashScreen);
        tap(FIRE);
        await("menu", () -> current() instanceof MenuScreen);
        return (MenuScreen) current();
    }

    /** Chooses the menu entry with that text. */
    public static void choose(MenuScreen menu, String entry) throws InterruptedException
    {
        while (!menu.menuItems.elementAt(menu.selectedIndex).equals(entry))
            tap(RIGHT);
        tap(FIRE);
    }

    /** Chooses New game or Load game and returns the game that it shows. */
    public static PlayScreen game(MenuScreen menu, String entry) throws Exception
    {
        Displayable before = current();
        choose(menu, entry);
        await("game", () -> current() instanceof PlayScreen && current() != before);
        return (PlayScreen) current();
    }

    /** Starts a new game from the menu, waits for the board to settle and starts play. */
    public static PlayScreen play(MenuScreen menu) throws Exception
    {
        PlayScreen game = game(menu, "New game");
        await("board settled", () -> renderer(game) instanceof IntroAnimation
                && ((IntroAnimation) renderer(game)).offset == 0);
        hold(FIRE, "play", () -> renderer(game) instanceof PlayController);
        return game;
    }

    /** Holds the game loop, so that the test runs its ticks. */
    public static void hold(PlayScreen game) throws InterruptedException
    {
        game.pause();
        Thread.sleep(100);
    }

    /** One tick of the held game loop, with the key down when it is not 0. */
    public static void tick(PlayScreen game, int keyCode) throws InterruptedException
    {
        if (keyCode != 0)
            press(keyCode);
        renderer(game).update(game, game.getKeyState());
        if (keyCode != 0)
            release(keyCode);
    }

    /** The board's left edge in canvas pixels. */
    public static int boardLeft(PlayScreen game)
    {
        return game.getWidth() / 2 - PlayScreen.cellWidth * PlayScreen.COLUMNS / 2;
    }

    /** The board's right edge in canvas pixels. */
    public static int boardRight(PlayScreen game)
    {
        return boardLeft(game) + PlayScreen.cellWidth * PlayScreen.COLUMNS - 1;
    }
}
