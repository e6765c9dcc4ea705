/*
 * Plays a game to game over with a top score, enters a name on the form that appears, and checks
 * the menu's copy of the table. It then starts the MIDlet again with the same record stores to
 * show the table was kept. A second test uses HighScores directly for ranking and insertion. The
 * shown helper reads the menu painter's private arrays by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Job 11 and the ranking it rests on. */
public class HighScoresTest
{
    @Test
    public void aTopScoreAtGameOverAsksForANameThatTheMenuShowsAlsoAfterARestart() throws Exception
    {
        MenuScreen menu = Phone.menu();
        PlayScreen game = Phone.play(menu);
        Phone.hold(game);
        // With no lives left, losing the ball ends the game, and the FIRE tick acts on the state
        // that follows.
        game.score = 500;
        game.lives = 0;
        PlayTest.loseBall(game);
        Phone.tick(game, Phone.FIRE);
        Phone.await("name entry", () -> Phone.current() instanceof Form);
        TextField name = (TextField) ((Form) Phone.current()).get(0);
        assertEquals(8, name.getMaxSize());
        name.setString("Anna");
        Phone.softKey();
        Phone.await("menu", () -> Phone.current() == menu);
        assertEquals("Anna", shown(menu, "labels")[0]);

        // Passing true hands the previous start's record stores to the new emulator, so these
        // values come from storage; unused slots read "xxx" with 0.
        MenuScreen restarted = Phone.menu(true);
        assertEquals("[Anna, xxx, xxx]", Arrays.toString(shown(restarted, "labels")));
        assertEquals("[500, 0, 0]", Arrays.toString(shown(restarted, "scores")));
    }

    @Test
    public void anEqualScoreRanksBelowAndInsertingShiftsTheLowerOnesDown()
    {
        HighScores table = new HighScores("hs");
        table.insertScore("c", 100);
        table.insertScore("a", 500);
        table.insertScore("b", 300);
        // The table holds a 500, b 300, c 100, and ranks count from 1: 501 beats a, 500 only ties
        // it so it ranks 2, and 100 ties the last entry so it gets -1.
        assertEquals(1, table.findRank(501));
        assertEquals(2, table.findRank(500));
        assertEquals(3, table.findRank(300));
        assertEquals(-1, table.findRank(100));
        // 400 ranks 2, so b moves to 3 and c drops off the three-entry table.
        table.insertScore("d", 400);
        assertEquals("a", table.getName(1));
        assertEquals("d", table.getName(2));
        assertEquals(400, table.getScore(2));
        assertEquals("b", table.getName(3));
        assertEquals(300, table.getScore(3));
        table.insertScore("e", 300);
        assertEquals("an equal last score does not enter", "b", table.getName(3));
    }

    /** The menu's private copy of the table. */
    static Object[] shown(MenuScreen menu, String name) throws Exception
    {
        Field field = MenuController.class.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(menu.painter);
        // Scores are kept as int[], so the first three are boxed to compare the same way as the
        // labels.
        if (value instanceof int[])
        {
            int[] scores = (int[]) value;
            return new Integer[] {scores[0], scores[1], scores[2]};
        }
        return (Object[]) value;
    }
}
