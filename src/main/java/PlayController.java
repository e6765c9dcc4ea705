/*
 * Runs the play state of a brick-breaking game. update advances one tick: it moves the paddle from
 * the key state, lets moveBalls resolve wall, paddle and cube collisions, drops and collects
 * bonuses, and advances levels. render draws the cached backdrop, the paddle, the balls, the
 * cubes, the bonuses and a briefly shown score. All game state lives on the PlayScreen passed in
 * as the canvas; this class keeps only the board rectangle in pixels, the score digits and the
 * time of the last scoring event. When a level starts or the last ball is lost, it hands rendering
 * to IntroAnimation or MessageState and passes itself along.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.screen.GameCanvas;
import app.game.screen.KeyState;
import app.game.screen.Renderer;

public class PlayController extends Renderer {
        
        /**
         * Shared by spawnBonus for both the one-in-five drop chance and the bonus type.
         */
        Random random  = new Random();
        
        /**
         * Board rectangle in screen pixels, fixed in the constructor and used for wall bounces,
         * paddle limits, cube positions and the intro animation.
         */
        private int boardLeft;
        private int boardTop;
        private int boardRight;
        private int boardBottom;
        
        /**
         * Cached full-screen backdrop, built by createBackground on the first render and reused
         * until it is set back to null.
         */
        public Image background = null;
        
        /**
         * Pixel height of the cube grid. Ball probes at or below it skip the board lookup, so the
         * row index stays within 0 to ROWS - 1.
         */
        private int boardHeightLimit = PlayScreen.ROWS * PlayScreen.cellHeight;
        
        /**
         * Six decimal digits of the score, most significant first, refreshed by splitScore at the
         * end of each update and drawn by render.
         */
        int[] scoreDigits = new int[6];
        /**
         * Time in ms of the last cube hit or bonus catch; render shows the score for one second
         * after it.
         */
        long lastBonusTime;
        
        /**
         * Half the ball image width, used to probe cubes along the ball's centre lines.
         */
        int ballRadius;
	
	/**
	 * Board placement depends on whether the PlayScreen has a background image. Without one, the
	 * grid of COLUMNS by ROWS cells is centred horizontally and spans the full screen height. With
	 * one, the board is the image's rectangle centred on the screen. For example, a 176 px wide
	 * screen and a 160 px grid give boardLeft 8 and boardRight 167.
	 */
	public PlayController(PlayScreen objects) {
                if (objects.background == null) {
    	                this.boardLeft = objects.getWidth() / 2 - (PlayScreen.cellWidth * PlayScreen.COLUMNS) / 2;
    	                this.boardTop = 0;
    	                this.boardRight = this.boardLeft + (PlayScreen.cellWidth * PlayScreen.COLUMNS) - 1;
    	                this.boardBottom = objects.getHeight();
        	}else{
                        this.boardLeft = objects.getWidth() / 2 - objects.background.getWidth() / 2;
    	                this.boardTop = objects.getHeight() / 2 - objects.background.getHeight() / 2;
    	                this.boardRight = boardLeft + objects.background.getWidth();
    	                this.boardBottom = boardTop + objects.background.getHeight();
                }
                // Reads ballImage, so the PlayScreen must have loaded it before this controller is
                // constructed.
                ballRadius = objects.ballImage.getWidth() / 2;
	}
	
	/**
	 * Draw order is background, paddle, balls, then cubes and bonuses. Cubes and bonuses are drawn
	 * only while boardVisible is set.
	 */
	public void render(GameCanvas canvas, Graphics g) {
		// The canvas must be the PlayScreen that holds all game state; any other canvas type
		// throws ClassCastException.
		PlayScreen objects = (PlayScreen) canvas;
                
                // The backdrop includes the lives hearts as counted when it was built, so a change
                // in lives shows only after background is reset to null.
                if (background == null) {
                        createBackground(objects);
                }
                
		// Drawing the full-screen backdrop first covers the previous frame, so no separate clear
		// is needed.
		g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
                objects.paddle.draw(g);
                // Null slots in balls are empty; each live ball is drawn at its top-left corner.
                for (int i = 0, j = objects.balls.length; i < j; i++) {
                        if (objects.balls[i] != null) {
                                g.drawImage(objects.ballImage, objects.balls[i].x, objects.balls[i].y, Graphics.TOP|Graphics.LEFT);
                        }
                }
                
                if (objects.boardVisible) {
                        for (int y = 0; y < PlayScreen.ROWS; y++) {
                                for (int x = 0; x < PlayScreen.COLUMNS; x++) {
                                        // A cell value of -1 is empty; any other value indexes
                                        // cubeImages. The cell is drawn at its column and row
                                        // times the cell size, offset by the board corner.
                                        if (objects.board[y][x] != -1) {
                                                g.drawImage(objects.cubeImages[objects.board[y][x]], boardLeft + x * PlayScreen.cellWidth, boardTop + y * PlayScreen.cellHeight, Graphics.TOP|Graphics.LEFT);
                                        }
                                }
                        }
                        for (int b = 0; b < objects.bonuses.length; b++) {
                                if (objects.bonuses[b] != null) {
                                        // Bonus images are chosen by bonus type, so every type
                                        // value must be a valid index into bonusImages.
                                        g.drawImage(objects.bonusImages[objects.bonuses[b].type], objects.bonuses[b].x, objects.bonuses[b].y, Graphics.TOP|Graphics.LEFT);
                                }
                        }
                }
                
                // The score appears for 1000 ms after each scoring event, as six digit images 7 px
                // apart, starting 10 px left of the screen centre.
                if ((lastBonusTime + 1000) > System.currentTimeMillis()) {
                        for (int s = 0; s < 6; s++) {
                                g.drawImage(objects.digitImages[this.scoreDigits[s]], objects.getWidth() / 2 - 10 + s * 7, 0, Graphics.TOP|Graphics.LEFT);
                        }
                }
	}
	
        /**
         * Paints the static parts of the screen once into an off-screen image: a fill, then either
         * the board background image or an outline, then one heart per life.
         */
        public void createBackground(PlayScreen objects) {
                background = Image.createImage(objects.getWidth(), objects.getHeight());
		Graphics g = background.getGraphics();
                // Colour displays get a black fill and monochrome displays a white fill.
                if (Display.getDisplay(GMIDlet.getInstance()).isColor()) {
                        g.setColor(0x000000);
                }else{
                        g.setColor(0xFFFFFF);
                }
		g.fillRect(0,0,objects.getWidth(), objects.getHeight());
                if (objects.background != null) {
                        g.drawImage(objects.background, boardLeft, boardTop, Graphics.TOP|Graphics.LEFT);
                }else{
        	        // The outline takes the opposite of the fill colour, so that it shows.
        	        g.setColor(0xFFFFFF - g.getColor());
        	        g.drawRect(boardLeft, boardTop, boardRight - boardLeft, boardBottom);
                }
                // Hearts stack upward from the bottom-right corner, each one heart height plus 1
                // px above the last. With 3 lives and heart height h, the bottoms sit at height -
                // 1, height - 2 - h and height - 3 - 2h.
                for (int i = 0, j = objects.lives; i < j; i++) {
                        g.drawImage(objects.heartImage, objects.getWidth() - 1, objects.getHeight() - 1 - i * (objects.heartImage.getHeight() + 1), Graphics.BOTTOM|Graphics.RIGHT);
                }
        }
        
	/**
	 * Advances the game by one tick, and the order of steps matters. Paddle movement and ball
	 * release come first, and the menu command ends the tick early. Then the balls move, bonuses
	 * fall and are collected, a cleared board starts the next level, and finally the score digits
	 * are refreshed for render.
	 */
	public void update(GameCanvas canvas, KeyState key) {
                PlayScreen objects = (PlayScreen)canvas;
                
                // Level 0 means no level has been loaded yet. The first tick moves to level 1,
                // loads it and hands rendering to IntroAnimation, and the rest of this tick still
                // runs.
                if (objects.level == 0) {
                        objects.boardVisible = false;
                        objects.level++;
                        objects.loadLevel();
                        objects.resetPositions();
                
                        objects.setRenderer(new IntroAnimation(this, boardLeft, boardTop, boardRight, boardBottom));
                }
                
		// The paddle moves 2 px per tick. From an even offset it stops at boardLeft - 2, the same
		// overhang the large-paddle clamp allows, and on the right its edge can likewise reach
		// boardRight + 2.
		if (key.isLeft() && objects.paddle.paddleX + 2 > boardLeft) {
			objects.paddle.paddleX -= 2;
                        // While glue is active, balls stuck to the paddle are
                        // carried along with it.
                        if (objects.glue) {
                                for (int i = 0, j = objects.balls.length; i < j; i++) {
                                        if (objects.balls[i] != null) {
                                                if (objects.balls[i].stuck) {
                                                        objects.balls[i].x -= 2;
                                                }
                                        }
                                }
                        }
		}
		if (key.isRight() && objects.paddle.paddleX + objects.paddle.paddleImages[objects.paddle.paddleVariant].getWidth() - 2 < boardRight) {
			objects.paddle.paddleX += 2;
                        if (objects.glue) {
                                for (int i = 0, j = objects.balls.length; i < j; i++) {
                                        if (objects.balls[i] != null) {
                                                if (objects.balls[i].stuck) {
                                                        objects.balls[i].x += 2;
                                                }
                                        }
                                }
                        }
		}
		// Any of these keys frees every stuck ball. Stuck balls do not move in moveBalls until
		// stuck is cleared.
		if (key.isFire() || key.isUp() || key.isDown()) {
                        for (int i = 0, j = objects.balls.length; i < j; i++) {
                                if (objects.balls[i] != null) {
                                        if (objects.balls[i].stuck) {
                                                objects.balls[i].stuck = false;
                                        }
                                }
                        }
		}
                if (key.isCommandPressed()) {
                	// The flag is cleared before leaving so the next tick does not repeat the
                	// return; the rest of this tick is skipped.
                	key.setCommandPressed(false);
			objects.menu.returnToMenu();
                	return;
                }
                
                
                // moveBalls returns false once no ball is left above the paddle line. A life is
                // then taken and MessageState takes over rendering, while this tick still goes on
                // to the bonuses and the level check.
                if (!moveBalls(objects)) {
                	objects.lives--;
                	objects.setRenderer(new MessageState(this));
		}
                
                for (int i = 0; i < objects.bonuses.length; i++) {
                        if (objects.bonuses[i] != null) {
                                // Bonuses fall 1 px per tick.
                                objects.bonuses[i].y += 1;
                                // A bonus is caught only on the exact tick its top reaches paddleY
                                // minus its height plus 2, a line a 1 px fall cannot step over,
                                // and only if it overlaps the paddle horizontally. Every type is
                                // measured with the size of bonusImages[0].
                                if (objects.bonuses[i].y == objects.paddle.paddleY - objects.bonusImages[0].getHeight() + 2 && objects.bonuses[i].x < objects.paddle.paddleX + objects.paddle.paddleImages[objects.paddle.paddleVariant].getWidth() && objects.bonuses[i].x + objects.bonusImages[0].getWidth() > objects.paddle.paddleX) {
                                        switch (objects.bonuses[i].type) {
                                                case Bonus.TYPE_POINTS:
                                                        // Points is the only type worth 100; every other
                                                        // type adds 30.
                                                        objects.score += 100;
                                                        this.lastBonusTime = System.currentTimeMillis();
                                                        break;
                                                case Bonus.TYPE_LARGE_PADDLE:
                                                        // The paddle is shifted left by 6 or 8 px depending
                                                        // on its current variant and then clamped, so it
                                                        // overhangs either board edge by at most 2 px.
                                                        if (objects.paddle.paddleVariant == 0) objects.paddle.paddleX -= 6;
                                                        if (objects.paddle.paddleVariant == 1) objects.paddle.paddleX -= 8;
                                                        objects.paddle.paddleVariant = 2;
                                                        if (objects.paddle.paddleX + 2 < boardLeft) {
                                                                objects.paddle.paddleX = boardLeft - 2;
                                                        }
                                                        if (objects.paddle.paddleX + objects.paddle.paddleImages[objects.paddle.paddleVariant].getWidth() - 2 > boardRight) {
                                                                objects.paddle.paddleX = boardRight - objects.paddle.paddleImages[objects.paddle.paddleVariant].getWidth() + 2;
                                                        }
                                                        // Changing the paddle size ends glue and releases
                                                        // any stuck balls. More balls and the small paddle
                                                        // do the same.
                                                        objects.glue = false;
                                                        // Releasing every ball here keeps stuck in step with
                                                        // glue, so no ball stays stuck once glue is off.
                                                        for (int b = 0; b < objects.balls.length; b++) {
                                                                if (objects.balls[b] != null) {
                                                                        objects.balls[b].stuck = false;
                                                                }
                                                        }
                                                        objects.score += 30;
                                                        this.lastBonusTime = System.currentTimeMillis();
                                                        break;
                                                case Bonus.TYPE_GLUE:
                                                        objects.glue = true;
                                                        // Glue also returns the paddle to variant 0 without
                                                        // moving paddleX.
                                                        objects.paddle.paddleVariant = 0;
                                                        objects.score += 30;
                                                        this.lastBonusTime = System.currentTimeMillis();
                                                        break;
                                                case Bonus.TYPE_MORE_BALLS:
                                                        // The first live ball found is the template, and
                                                        // every empty slot gets a copy with dx negated, so
                                                        // the balls array ends up full. If no ball is live,
                                                        // the copies start at 0,0 with zero speed.
                                                        int x = 0, y = 0, dx = 0, dy = 0;
                                                        for (int b = 0; b < objects.balls.length; b++) {
                                                                if (objects.balls[b] != null) {
                                                                        x = objects.balls[b].x;
                                                                        y = objects.balls[b].y;
                                                                        dx = objects.balls[b].dx;
                                                                        dy = objects.balls[b].dy;
                                                                        break;
                                                                }
                                                        }
                                                        for (int b = 0; b < objects.balls.length; b++) {
                                                                if (objects.balls[b] == null) {
                                                                        objects.balls[b] = new Ball();
                                                                        objects.balls[b].x = x;
                                                                        objects.balls[b].y = y;
                                                                        objects.balls[b].dx = dx*-1;
                                                                        objects.balls[b].dy = dy;
                                                                }
                                                        }
                                                        objects.glue = false;
                                                        for (int b = 0; b < objects.balls.length; b++) {
                                                                if (objects.balls[b] != null) {
                                                                        objects.balls[b].stuck = false;
                                                                }
                                                        }
                                                        objects.score += 30;
                                                        this.lastBonusTime = System.currentTimeMillis();
                                                        break;
                                                        
                                                case Bonus.TYPE_SMALL_PADDLE:
                                                        // Shifts of 2 and 8 px keep the paddle centred under
                                                        // the same width assumptions as the large paddle.
                                                        if (objects.paddle.paddleVariant == 0) objects.paddle.paddleX += 2;
                                                        if (objects.paddle.paddleVariant == 2) objects.paddle.paddleX += 8;
                                                        objects.paddle.paddleVariant = 1;
                                                        objects.glue = false;
                                                        for (int b = 0; b < objects.balls.length; b++) {
                                                                if (objects.balls[b] != null) {
                                                                        objects.balls[b].stuck = false;
                                                                }
                                                        }
                                                        objects.score += 30;
                                                        this.lastBonusTime = System.currentTimeMillis();
                                                        break;
                                                case Bonus.TYPE_NEXT_LEVEL:
                                                        objects.score += 30;
                                                        // Zeroing cubesLeft makes the level check below
                                                        // advance the level in this same tick.
                                                        objects.cubesLeft = 0;
                                                        this.lastBonusTime = System.currentTimeMillis();
                                                        break;
                                        }
                                        // A caught bonus is removed here; a missed one is removed
                                        // once its top reaches paddleY.
                                        objects.bonuses[i] = null;
                                }else if (objects.bonuses[i].y >= objects.paddle.paddleY) {
                                	objects.bonuses[i] = null;
                                }
                        }
                }
                
                // Levels wrap from 100 back to 1. Clearing boardVisible makes render skip cubes
                // and bonuses until it is set again, while IntroAnimation runs with the board
                // rectangle.
                if (objects.cubesLeft == 0) {
                        objects.boardVisible = false;
                        
                        objects.level++;
                        if (objects.level > 100) {
                                objects.level = 1;
                        }
                        objects.loadLevel();
                        objects.resetPositions();
                
                        objects.setRenderer(new IntroAnimation(this, boardLeft, boardTop, boardRight, boardBottom));
		}
                
                // Runs every tick, so the digits render draws always match the current score.
                splitScore(objects.score);
	}
        
        /**
         * Moves each live ball one step after resolving its bounces, and returns whether any ball
         * remains above the paddle line. Bounces are tested on the position before the move: walls
         * and paddle first, then four cube probes. Several probes can fire in one tick, each
         * removing its own cube.
         */
        public boolean moveBalls(PlayScreen objects) {
                int bx, by, row;
                int maxBalls = objects.balls.length;
                boolean balls = false;
                
                for (int i = 0; i < maxBalls; i++) {
                        if (objects.balls[i] != null) {
                                //Dotyk s bokmi
                                if (objects.balls[i].x <= boardLeft && objects.balls[i].dx < 0) {
                                        objects.balls[i].dx *= -1;
                                }
                                if (objects.balls[i].x + objects.ballImage.getWidth() >= boardRight && objects.balls[i].dx > 0) {
                                        objects.balls[i].dx *= -1;
                                }
                                //Dotyk s hornym okrajom
                                if (objects.balls[i].y <= boardTop && objects.balls[i].dy < 0) {
                                        objects.balls[i].dy *= -1;
                                }
                                //Dotyk dolneho okraja
                                if (objects.balls[i].y == objects.paddle.paddleY - objects.ballImage.getHeight() + 2 && objects.balls[i].dy > 0 && objects.balls[i].x < objects.paddle.paddleX + objects.paddle.paddleImages[objects.paddle.paddleVariant].getWidth() && objects.balls[i].x + objects.ballImage.getWidth() > objects.paddle.paddleX) {
                                        // The paddle bounce fires only when the ball's top equals
                                        // paddleY minus the ball height plus 2, while the ball
                                        // falls and overlaps the paddle. The flipped dy is then
                                        // replaced: -2 if the ball's left edge lies at least 4 px
                                        // inside both paddle ends, otherwise -1. For example, with
                                        // paddleX 50 and a 24 px paddle, x from 54 to 70 gives -2.
                                        objects.balls[i].dy *= -1;
                                        
                                        if (objects.balls[i].x >= objects.paddle.paddleX + 4 && objects.balls[i].x <= objects.paddle.paddleX + objects.paddle.paddleImages[objects.paddle.paddleVariant].getWidth() - 4) {
                                                objects.balls[i].dy = -2;
                                        }else{
                                                objects.balls[i].dy = -1;
                                        }
                                        
                                        // With glue on, the ball sticks right after the bounce and
                                        // stays until fire, up or down is pressed or a glue-ending
                                        // bonus is caught.
                                        if (objects.glue) {
                                                objects.balls[i].stuck = true;
                                        }
                                }
                                
                                by = objects.balls[i].y - boardTop;
                                
                                //Dotyk s kockami
                                if (objects.balls[i].dx < 0 && by + ballRadius < boardHeightLimit) {//Zlava
                                        // The left probe takes the column under the ball's left
                                        // edge and the row of its vertical centre. For example,
                                        // with boardLeft 8 and 16 px cells, x 40 gives column (40
                                        // - 8) / 16 = 2. A hit empties the cell, lowers cubesLeft,
                                        // scores 10 and may drop a bonus from the cube's bottom
                                        // edge.
                                        bx = (objects.balls[i].x - boardLeft) / PlayScreen.cellWidth;
                                        row = (by + ballRadius) / PlayScreen.cellHeight;
                                        if (objects.board[row][bx] != -1) {
                                                objects.balls[i].dx *= -1;
                                                objects.board[row][bx] = -1;
                                                objects.cubesLeft--;
                                                objects.score += 10;
                                                this.lastBonusTime = System.currentTimeMillis();
                                                
                                                spawnBonus(objects, boardLeft + bx * PlayScreen.cellWidth, boardTop + (row + 1) * PlayScreen.cellHeight);
                                        }
                                }
                                if (objects.balls[i].dx > 0 && by + ballRadius < boardHeightLimit) {//Sprava
                                        // The right probe uses the ball's right edge, x plus the
                                        // ball width, with the same row and the same handling of a
                                        // hit.
                                        bx = (objects.balls[i].x - boardLeft + objects.ballImage.getWidth()) / PlayScreen.cellWidth;
                                        row = (by + ballRadius) / PlayScreen.cellHeight;
                                        if (objects.board[row][bx] != -1) {
                                                objects.balls[i].dx *= -1;
                                                objects.board[row][bx] = -1;
                                                objects.cubesLeft--;
                                                objects.score += 10;
                                                this.lastBonusTime = System.currentTimeMillis();
                                                
                                                spawnBonus(objects, boardLeft + bx * PlayScreen.cellWidth, boardTop + (row + 1) * PlayScreen.cellHeight);
                                        }
                                }
                                if (objects.balls[i].dy < 0 && by < boardHeightLimit) {//Hore
                                        // The upward probe takes the row of the ball's top edge
                                        // and the column of its horizontal centre; a hit flips dy.
                                        bx = (objects.balls[i].x - boardLeft + ballRadius) / PlayScreen.cellWidth;
                                        row = by / PlayScreen.cellHeight;
                                        if (objects.board[row][bx] != -1) {
                                                objects.balls[i].dy *= -1;
                                                objects.board[row][bx] = -1;
                                                objects.cubesLeft--;
                                                objects.score += 10;
                                                this.lastBonusTime = System.currentTimeMillis();
                                                
                                                spawnBonus(objects, boardLeft + bx * PlayScreen.cellWidth, boardTop + (row + 1) * PlayScreen.cellHeight);
                                        }
                                }
                                if (objects.balls[i].dy > 0 && by + objects.ballImage.getHeight() < boardHeightLimit) {//Dole
                                        // The downward probe takes the row of the ball's bottom
                                        // edge, and the guard above keeps that edge inside the
                                        // grid.
                                        bx = (objects.balls[i].x - boardLeft + ballRadius) / PlayScreen.cellWidth;
                                        row = (by + objects.ballImage.getHeight()) / PlayScreen.cellHeight;
                                        if (objects.board[row][bx] != -1) {
                                                objects.balls[i].dy *= -1;
                                                objects.board[row][bx] = -1;
                                                objects.cubesLeft--;
                                                objects.score += 10;
                                                this.lastBonusTime = System.currentTimeMillis();
                                                
                                                spawnBonus(objects, boardLeft + bx * PlayScreen.cellWidth, boardTop + (row + 1) * PlayScreen.cellHeight);
                                        }
                                }
                                
                                // A stuck ball keeps its speed but does not move until released.
                                if (!objects.balls[i].stuck) {
                                        objects.balls[i].x += objects.balls[i].dx;
                                        objects.balls[i].y += objects.balls[i].dy;
                                }
                                
                                // A ball is lost once its top reaches paddleY. Its slot becomes
                                // null and can be refilled by the more-balls bonus.
                                if (objects.balls[i].y >= objects.paddle.paddleY) {
                                        objects.balls[i] = null;
                                }else{
                                        balls = true;
                                }
                        }
                }
                return balls;
        }
        
        /**
         * About one hit in five drops a bonus, because nextInt() % 5 ranges from -4 to 4 and is 0
         * for a fifth of values. The type is the absolute value of nextInt() % 6, so it runs from
         * 0 to 5. The bonus takes the first free slot; if no slot is free, nothing drops.
         */
        public void spawnBonus(PlayScreen objects, int x, int y) {
                if (random.nextInt() % 5 == 0) {
                        for (int i = 0; i < objects.bonuses.length; i++) {
                                if (objects.bonuses[i] == null) {
                                        objects.bonuses[i] = new Bonus(x, y, Math.abs(random.nextInt() % 6));
                                        break;
                                }
                        }
                }
        }
        
        /**
         * Peels off decimal digits by place value, leading zeros included; for example, 12345
         * gives 0, 1, 2, 3, 4, 5.
         */
        private void splitScore(int score) {
                int x = score;
                int i = x / 100000;
                x -= i * 100000;
                scoreDigits[0] = i;
                i = x / 10000;
                x -= i * 10000;
                scoreDigits[1] = i;
                i = x / 1000;
                x -= i * 1000;
                scoreDigits[2] = i;
                i = x / 100;
                x -= i * 100;
                scoreDigits[3] = i;
                i = x / 10;
                x -= i * 10;
                scoreDigits[4] = i;
                scoreDigits[5] = x;
        }
}
