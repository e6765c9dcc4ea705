/*
 * Each test starts play through Phone and mostly holds the game loop, so each Phone.tick runs
 * exactly one update of the current renderer. Ball, paddle, board and score fields are then set
 * directly to stage a case, and the result of a tick or of moveBalls is checked. clearBoard
 * empties every cell. loseBall stages a lost ball. hearts counts the lives drawn on the
 * background. assertBoardIs compares the board with the level data.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 3 to 7: a new game, play, bonuses, a lost ball and the next level. */
public class PlayTest
{
    @Test
    public void newGameSlidesLevelOneInAndAKeyStartsPlayWithOneBall() throws Exception
    {
        MenuScreen menu = Phone.menu();
        PlayScreen game = Phone.game(menu, "New game");
        // The intro starts with a negative offset, the board above its place, and slides it down
        // to 0.
        Phone.await("intro", () -> Phone.renderer(game) instanceof IntroAnimation);
        IntroAnimation intro = (IntroAnimation) Phone.renderer(game);
        assertEquals(1, game.level);
        assertTrue("board above its place", intro.offset < 0);
        Phone.tap(Phone.FIRE);
        // A key while the board slides does not replace the intro renderer.
        assertSame("a key while the board slides is ignored", intro, Phone.renderer(game));
        Phone.await("board settled", () -> intro.offset == 0);
        Phone.hold(Phone.FIRE, "play", () -> Phone.renderer(game) instanceof PlayController);
        assertTrue(game.boardVisible);
        // Play starts with only the first of the three ball slots filled.
        assertNull(game.balls[1]);
        assertNull(game.balls[2]);
        int y = game.balls[0].y;
        // A null ball also ends the wait, since the ball may already be lost.
        Phone.await("ball moves", () -> game.balls[0] == null || game.balls[0].y != y);
    }

    @Test
    public void paddleMovesTwoPixelsATickInsideTheBoardAndABrokenCubeScoresTen() throws Exception
    {
        PlayScreen game = Phone.play(Phone.menu());
        Phone.hold(game);
        int left = Phone.boardLeft(game), right = Phone.boardRight(game);
        // A stuck ball stays with the paddle, so steering cannot lose it.
        game.balls[0].stuck = true;
        int x = game.paddle.paddleX;
        Phone.tick(game, Phone.LEFT);
        assertEquals(x - 2, game.paddle.paddleX);
        // 100 ticks at 2 px cover far more than the board, so the paddle reaches its stop.
        for (int t = 0; t < 100; t++)
            Phone.tick(game, Phone.LEFT);
        assertEquals("overhangs the left edge by 2 px", left - 2, game.paddle.paddleX);
        for (int t = 0; t < 100; t++)
            Phone.tick(game, Phone.RIGHT);
        // The paddle's right edge is paddleX plus width minus 1, and it stops 2 px past the
        // board's right edge.
        assertEquals("overhangs the right edge by 2 px", right + 2,
                game.paddle.paddleX + game.paddle.paddleImages[0].getWidth() - 1);

        clearBoard(game);
        // Only cell [3][4] holds a cube (0); cubesLeft is 2, so breaking it leaves 1 and the level
        // goes on.
        game.board[3][4] = 0;
        game.cubesLeft = 2;
        game.score = 1230;
        Ball ball = game.balls[0];
        ball.stuck = false;
        // x is 6 px into column 4, and y is the last pixel line of row 3, so moving up by 2 hits
        // cell [3][4].
        ball.x = left + 4 * PlayScreen.cellWidth + 6;
        ball.y = 4 * PlayScreen.cellHeight - 1;
        ball.dx = 2;
        ball.dy = -2;
        Phone.tick(game, 0);
        assertEquals(-1, game.board[3][4]);
        assertEquals(1, game.cubesLeft);
        // A broken cube adds 10: 1230 + 10 = 1240.
        assertEquals(1240, game.score);
        assertEquals("bounces down", 2, ball.dy);
        PlayController view = (PlayController) Phone.renderer(game);
        // The six score digits of 1240, zero-padded, are 0 0 1 2 4 0.
        assertArrayEquals(new int[] {0, 0, 1, 2, 4, 0}, view.scoreDigits);
        assertTrue("digits show for a second", view.lastBonusTime + 1000 > System.currentTimeMillis());
    }

    @Test
    public void eachCaughtBonusKindHasItsEffect() throws Exception
    {
        PlayScreen game = Phone.play(Phone.menu());
        Phone.hold(game);
        // Expected points per bonus kind: kind 0 gives 100 and kinds 1 to 5 give 30.
        int[] points = {100, 30, 30, 30, 30, 30};
        for (int kind = 0; kind < 6; kind++)
        {
            game.resetPositions();
            // With the ball at y 100, the bonus is the only thing that reaches the paddle this
            // tick.
            game.balls[0].y = 100;
            int centre = game.paddle.paddleX + game.paddle.paddleImages[0].getWidth() / 2;
            int score = game.score;
            // The bonus starts at the paddle's x with its bottom pixel on the paddle's top line,
            // so the next tick catches it.
            game.bonuses[0] = new Bonus(game.paddle.paddleX,
                    game.paddle.paddleY - game.bonusImages[0].getHeight() + 1, kind);
            Phone.tick(game, 0);
            assertNull("caught", game.bonuses[0]);
            assertEquals("kind " + kind, score + points[kind], game.score);
            int width = game.paddle.paddleImages[game.paddle.paddleVariant].getWidth();
            // A resized paddle moves paddleX so that its centre stays where it was.
            if (kind == Bonus.TYPE_LARGE_PADDLE || kind == Bonus.TYPE_SMALL_PADDLE)
                assertEquals("centre kept", centre, game.paddle.paddleX + width / 2);
            if (kind == Bonus.TYPE_LARGE_PADDLE)
                assertEquals("large paddle", 2, game.paddle.paddleVariant);
            if (kind == Bonus.TYPE_GLUE)
                assertTrue("glue", game.glue);
            if (kind == Bonus.TYPE_MORE_BALLS)
                assertTrue("more balls", game.balls[1] != null && game.balls[2] != null
                        && game.balls[1].dx == -game.balls[0].dx);
            if (kind == Bonus.TYPE_SMALL_PADDLE)
                assertEquals("small paddle", 1, game.paddle.paddleVariant);
        }
        // After the six catches, the test expects level 2 with its intro running.
        assertEquals("next level", 2, game.level);
        assertTrue(Phone.renderer(game) instanceof IntroAnimation);
    }

    @Test
    public void aBrokenCubeMayDropABonusThatFallsToThePaddle() throws Exception
    {
        PlayScreen game = Phone.play(Phone.menu());
        Phone.hold(game);
        PlayController view = (PlayController) Phone.renderer(game);
        // Every nextInt draw returns 0; the test expects that to drop a bonus of kind 0 from the
        // broken cube.
        view.random = new Random()
        {
            public int nextInt()
            {
                return 0;
            }
        };
        clearBoard(game);
        // The bottom row's first cell, where a ball at y = ROWS * cellHeight - 1 moving up
        // strikes.
        game.board[6][0] = 0;
        game.cubesLeft = 2;
        int left = Phone.boardLeft(game);
        Ball ball = game.balls[0];
        ball.x = left + 4;
        ball.y = PlayScreen.ROWS * PlayScreen.cellHeight - 1;
        ball.dx = 2;
        ball.dy = -2;
        Phone.tick(game, 0);
        Bonus bonus = game.bonuses[0];
        assertEquals("kind 0", 0, bonus.type);
        assertEquals("cell's left edge", left, bonus.x);
        assertEquals("cell's bottom, 1 px fallen", PlayScreen.ROWS * PlayScreen.cellHeight + 1, bonus.y);
        // The paddle sits under the bonus, and the ball stays stuck so it cannot be lost while the
        // bonus falls.
        game.paddle.paddleX = left;
        ball.stuck = true;
        int score = game.score;
        // Up to 200 ticks, stopping once the bonus slot empties.
        for (int t = 0; t < 200 && game.bonuses[0] != null; t++)
            Phone.tick(game, 0);
        assertEquals(score + 100, game.score);
    }

    @Test
    public void aLostBallTakesALifeAndTheLastOneEndsTheGame() throws Exception
    {
        MenuScreen menu = Phone.menu();
        PlayScreen game = Phone.play(menu);
        Phone.hold(game);
        PlayController view = (PlayController) Phone.renderer(game);
        loseBall(game);
        // Three lives become 2, and a message state replaces play.
        assertEquals(2, game.lives);
        assertTrue(Phone.renderer(game) instanceof MessageState);
        // A key ends the message, play goes on with the same controller, and a fresh ball is in
        // place.
        Phone.tick(game, Phone.UP);
        assertSame("plays on", view, Phone.renderer(game));
        assertNotNull("fresh ball", game.balls[0]);
        // The background with the lives is redrawn asynchronously, so the test waits for two
        // hearts.
        Phone.await("two hearts redrawn", () -> view.background != null
                && hearts(game, view.background) == 2);

        game.lives = 0;
        game.score = 0;
        // Lives 0 become -1 at game over. Score 0 only ties the empty table's 0 entries, and a tie
        // does not enter, so no name is asked for.
        loseBall(game);
        assertEquals(-1, game.lives);
        Phone.tick(game, Phone.FIRE);
        assertNull("game over", menu.game);
        Phone.await("no high score: back to the menu", () -> Phone.current() == menu);
    }

    @Test
    public void noCubeLeftLoadsTheNextLevelAndLevelHundredWrapsToOne() throws Exception
    {
        PlayScreen game = Phone.play(Phone.menu());
        Phone.hold(game);
        // cubesLeft 0 loads the next level within one tick.
        game.cubesLeft = 0;
        Phone.tick(game, 0);
        assertEquals(2, game.level);
        assertTrue(Phone.renderer(game) instanceof IntroAnimation);
        assertBoardIs(game, 2);
        // The loop is held, so FIRE ticks step the intro until play returns.
        while (Phone.renderer(game) instanceof IntroAnimation)
            Phone.tick(game, Phone.FIRE);
        // Level 100 wraps to level 1.
        game.level = 100;
        game.cubesLeft = 0;
        Phone.tick(game, 0);
        assertEquals(1, game.level);
        assertBoardIs(game, 1);
    }

    @Test
    public void ballBouncesOffTheWallsAndThePaddleSteeperInItsMiddle() throws Exception
    {
        PlayScreen game = Phone.play(Phone.menu());
        Phone.hold(game);
        PlayController view = (PlayController) Phone.renderer(game);
        clearBoard(game);
        int left = Phone.boardLeft(game), right = Phone.boardRight(game);
        Ball ball = game.balls[0];
        // moveBalls runs directly: a ball at the left edge moving left gets dx 2, near the right
        // edge dx becomes -2, and at y 0 dy turns down.
        ball.x = left;
        ball.y = 100;
        ball.dx = -2;
        ball.dy = -2;
        view.moveBalls(game);
        assertEquals("left wall", 2, ball.dx);
        ball.x = right - 4;
        view.moveBalls(game);
        assertEquals("right wall", -2, ball.dx);
        ball.y = 0;
        view.moveBalls(game);
        assertEquals("top wall", 2, ball.dy);

        // A ball row whose lower edge overlaps the paddle's top line.
        int hitRow = game.paddle.paddleY - game.ballImage.getHeight() + 2;
        // Offsets from paddleX and the dy expected after the hit: 4, 10 and 20 bounce at -2, while
        // 3, -3 and 21 near the ends bounce at -1.
        int[] offsets = {10, 4, 3, -3, 20, 21};
        int[] bounces = {-2, -2, -1, -1, -2, -1};
        for (int i = 0; i < offsets.length; i++)
        {
            ball.x = game.paddle.paddleX + offsets[i];
            ball.y = hitRow;
            ball.dx = 2;
            ball.dy = 2;
            assertTrue(view.moveBalls(game));
            assertEquals("ball at paddle + " + offsets[i], bounces[i], ball.dy);
        }
        // At paddleX - 4 the ball misses the paddle and keeps falling with dy 2.
        ball.x = game.paddle.paddleX - 4;
        ball.y = hitRow;
        ball.dy = 2;
        view.moveBalls(game);
        assertEquals("past the paddle's end", 2, ball.dy);
    }

    @Test
    public void glueHoldsTheBallOnThePaddleUntilFireUpOrDown() throws Exception
    {
        PlayScreen game = Phone.play(Phone.menu());
        Phone.hold(game);
        clearBoard(game);
        game.glue = true;
        Ball ball = game.balls[0];
        ball.x = game.paddle.paddleX + 10;
        // With glue on, a ball reaching the paddle's top sticks on that tick.
        ball.y = game.paddle.paddleY - game.ballImage.getHeight() + 2;
        ball.dy = 2;
        Phone.tick(game, 0);
        assertTrue("stuck", ball.stuck);
        int x = ball.x, y = ball.y;
        Phone.tick(game, 0);
        assertEquals("stays", y, ball.y);
        // The paddle moves 2 px left and the stuck ball moves with it at the same height.
        Phone.tick(game, Phone.LEFT);
        assertEquals("carried with the paddle", x - 2, ball.x);
        assertEquals(y, ball.y);
        // DOWN releases the ball, which moves by dy in the same tick.
        Phone.tick(game, Phone.DOWN);
        assertFalse("released", ball.stuck);
        assertEquals("moves again", y + ball.dy, ball.y);
    }

    static void clearBoard(PlayScreen game)
    {
        for (int row = 0; row < PlayScreen.ROWS; row++)
            for (int column = 0; column < PlayScreen.COLUMNS; column++)
                game.board[row][column] = -1;
    }

    static void loseBall(PlayScreen game) throws InterruptedException
    {
        // x 0 is left of the board and the paddle, and y is just above the paddle moving down, so
        // one tick loses the ball.
        game.balls[0].x = 0;
        game.balls[0].y = game.paddle.paddleY - 1;
        game.balls[0].dy = 2;
        Phone.tick(game, 0);
    }

    /** Counts the hearts stacked up from the bottom right corner. */
    static int hearts(PlayScreen game, Image background)
    {
        // One pixel is sampled 4 px in from the right and bottom, one heart height plus 1 px
        // higher per heart; counting stops at the first black pixel.
        int[] pixel = new int[1];
        int count = 0;
        int step = game.heartImage.getHeight() + 1;
        while (true)
        {
            background.getRGB(pixel, 0, 1, game.getWidth() - 4,
                    game.getHeight() - 4 - count * step, 1, 1);
            if ((pixel[0] & 0xFFFFFF) == 0)
                return count;
            count++;
        }
    }

    static void assertBoardIs(PlayScreen game, int level) throws Exception
    {
        DataInputStream in = new DataInputStream(PlayTest.class.getResourceAsStream("/data.bin"));
        // The data holds 100 levels of 63 bytes, each read row by row with 9 columns per row.
        byte[] levels = new byte[63 * 100];
        in.readFully(levels);
        for (int row = 0; row < PlayScreen.ROWS; row++)
            for (int column = 0; column < PlayScreen.COLUMNS; column++)
                assertEquals(levels[(level - 1) * 63 + row * 9 + column], game.board[row][column]);
    }
}
