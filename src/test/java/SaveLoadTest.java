/*
 * Covers pause, save and load. The soft key in play shows the menu with Continue and Save game
 * added on top. Save game writes record 1 of the "savegame" store, and the test reads it as level,
 * lives and score. Load game restores those values on every use, and with no save it starts a new
 * game. saveAtLevelFour stages a known game state before saving.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 8, 9 and 10: pause and continue, save game and load game. */
public class SaveLoadTest
{
    @Test
    public void pauseShowsContinueAndSaveOnTopAndContinueReturnsToTheSameGame() throws Exception
    {
        MenuScreen menu = Phone.menu();
        PlayScreen game = Phone.play(menu);
        Phone.softKey();
        Phone.await("menu", () -> Phone.current() == menu);
        assertTrue(game.isPaused());
        // Continue is the selected first entry, so FIRE returns to the paused game.
        assertEquals("[Continue, Save game, New game, Load game, Instructions, About, Exit]",
                menu.menuItems.toString());
        Phone.tap(Phone.FIRE);
        Phone.await("game", () -> Phone.current() == game);
        assertFalse(game.isPaused());
        // Continuing removes the two added entries.
        assertEquals(5, menu.menuItems.size());
        int y = game.balls[0].y;
        Phone.await("plays on", () -> game.balls[0] == null || game.balls[0].y != y);
    }

    @Test
    public void saveStoresLevelLivesAndTheScoreAtTheLevelsStart() throws Exception
    {
        MenuScreen menu = Phone.menu();
        saveAtLevelFour(menu);
        assertEquals(Texts.getText(Texts.TEXT_GAME_SAVED), ((Alert) Phone.current()).getString());
        RecordStore store = RecordStore.openRecordStore("savegame", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        // 12 bytes are three 4-byte ints, read in the order level, lives, score.
        assertEquals(12, record.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        assertEquals(4, in.readInt());
        assertEquals(2, in.readInt());
        // 1234 is the score at the level's start, not the 1500 reached later.
        assertEquals(1234, in.readInt());
        // The saved alert stays for about a second before the menu returns.
        Thread.sleep(1000);
        Phone.await("menu after a second", () -> Phone.current() == menu);
    }

    @Test
    public void loadResumesTheSavedLevelLivesAndScoreEveryTime() throws Exception
    {
        MenuScreen menu = Phone.menu();
        saveAtLevelFour(menu);
        Phone.await("menu", () -> Phone.current() == menu);
        // Three loads in a row show that loading does not use up the save.
        for (int i = 0; i < 3; i++)
        {
            PlayScreen game = Phone.game(menu, "Load game");
            Thread.sleep(300);
            assertEquals(4, game.level);
            assertEquals(2, game.lives);
            assertEquals(1234, game.score);
            // A loaded game goes straight to play without the sliding intro.
            assertTrue("plays on", Phone.renderer(game) instanceof PlayController);
            PlayTest.assertBoardIs(game, 4);
            Phone.softKey();
            Phone.await("menu", () -> Phone.current() == menu);
        }
    }

    @Test
    public void loadWithNoSaveStartsANewGame() throws Exception
    {
        MenuScreen menu = Phone.menu();
        PlayScreen game = Phone.game(menu, "Load game");
        Phone.await("level 1 slides in", () -> Phone.renderer(game) instanceof IntroAnimation);
        assertEquals(1, game.level);
        // No save gives level 1 with 3 lives, as New game does.
        assertEquals(3, game.lives);
    }

    /** Plays to level 4 with 2 lives and 1234 points at its start, pauses and saves. */
    static void saveAtLevelFour(MenuScreen menu) throws Exception
    {
        PlayScreen game = Phone.play(menu);
        Phone.hold(game);
        // The stuck ball cannot be lost once the loop runs again.
        game.balls[0].stuck = true;
        game.level = 4;
        game.lives = 2;
        game.score = 1234;
        // loadLevel is called at score 1234, and the test expects that value saved even after the
        // score becomes 1500.
        game.loadLevel();
        game.score = 1500;
        // Undoing the hold lets the soft key pause a running game, so the menu shows Save game.
        game.resume();
        Phone.softKey();
        Phone.await("menu", () -> Phone.current() == menu);
        Phone.choose(menu, "Save game");
        Phone.await("saved", () -> Phone.current() instanceof Alert);
    }
}
