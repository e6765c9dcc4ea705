/*
 * Game canvas for a running level: it owns the board grid, balls, bonuses, paddle, counters and
 * the image sets cut from sprite sheets. onStart loads the images and paddle and installs a
 * PlayController renderer, a frame delay of 30 and a KeyHoldTracker. loadLevel fills board from
 * the level file for the current level and counts the cubes; resetPositions puts the paddle, one
 * ball and no bonuses at their start. resetPositions needs the paddle and ball image made in
 * onStart, and level must be set before loadLevel.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.screen.GameCanvas;

public class PlayScreen extends GameCanvas
{
    
    public PlayScreen(MenuScreen menu)
    {
        this.menu = menu;
    }
    
    public MenuScreen menu;
    
    public Image background;
    
    /**
     * The board is 9 columns by 7 rows, so each level takes 63 bytes in the level file.
     */
    public static final int COLUMNS = 9;
    public static final int ROWS = 7;  
    public Image[] bonusImages = new Image[6];
    /**
     * Thirty cube frames, cut from a sheet 6 cells wide and 5 high.
     */
    public Image[] cubeImages = new Image[30];
    public Image[] digitImages = new Image[10];
    public Image heartImage;
    
    /**
     * Static, set from the cube sheet in onStart and read directly by IntroAnimation.
     */
    public static int cellWidth, cellHeight;
    
    public int lives = 3;
    public int score = 0;
    /**
     * The score when the current level was loaded; saveGame writes this value rather than score.
     */
    public int savedScore = 0;
    
    public int level = 0;
    
    /**
     * Up to three balls; slots 1 and 2 are null after resetPositions.
     */
    public Ball[] balls = new Ball[3];
    public Bonus[] bonuses = new Bonus[3];
    
    public Image ballImage;
    
    public int cubesLeft;
    
    public boolean boardVisible = true;
    
    /**
     * Each cell holds -1 for empty or a cubeImages index.
     */
    public byte[][] board = new byte[ROWS][COLUMNS];
    
    public boolean glue = false;  
    
    public Paddle paddle;
    
    public void onStart()
    {
        try
        {
            background = Image.createImage("/back.png");
        }
        catch (IOException e)
        {
        }
        
        try
        {
            ballImage = Image.createImage("/ball.png");
            heartImage = Image.createImage("/hearth.png");
            
            Image bonusesImage = Image.createImage("/bonus.png");
            for (int t = 0; t < bonusImages.length; t++)
            {
                // Bonus frames are square, as wide as the sheet is high; frame t is cut by drawing
                // the sheet shifted left by t heights. Example: with a 12-pixel-high sheet, frame
                // 3 is drawn at x = -36.
                bonusImages[t] = Image.createImage(bonusesImage.getHeight(),
                        bonusesImage.getHeight());
                
                bonusImages[t].getGraphics().drawImage(bonusesImage,
                        bonusesImage.getHeight() * -t,
                        0, Graphics.TOP | Graphics.LEFT);
            }
            
            Image cubesImage = Image.createImage("/cubes.png");
            
            // A cell is a sixth of the sheet width and a fifth of its height.
            cellWidth = cubesImage.getWidth() / 6;
            cellHeight = cubesImage.getHeight() / 5;
            
            // dx and dy walk the sheet left to right and step down a row after six cells; example:
            // frame 7 comes from column 1 of row 1.
            int dx = 0, dy = 0;
            for (int t = 0; t < cubeImages.length; t++)
            {
                cubeImages[t] = Image.createImage(cellWidth, cellHeight);
                cubeImages[t].getGraphics().drawImage(cubesImage, -dx, -dy,
                        Graphics.TOP | Graphics.LEFT);
                dx += cellWidth;
                if (dx == 6 * cellWidth)
                {
                    dx = 0;
                    dy += cellHeight;
                }
            }
            
            Image numbersImage = Image.createImage("/numbers.png");
            for (int n = 0; n < digitImages.length; n++)
            {
                // Digits are 7-by-7 cells taken left to right from the numbers sheet.
                digitImages[n] = Image.createImage(7, 7);
                digitImages[n].getGraphics().drawImage(numbersImage, n * -7, 0,
                        Graphics.TOP | Graphics.LEFT);
            }
            
            paddle = new Paddle();
        }
        catch (IOException e)
        {
        }
        
        setRenderer(new PlayController(this));
        setFrameDelay(30);
        setKeyState(new KeyHoldTracker());
        attachCommand(Texts.getText(Texts.TEXT_PAUSE));
    }
    
    public void onStop()
    {
    }
    
    public void resetPositions()
    {
        glue = false;
        // move sprite and ball to home position
        paddle.paddleVariant = 0;
        
        if (background == null)
        {
            // Without a background the paddle's bottom sits 3 pixels below the canvas bottom; with
            // one, it is placed the same way at the bottom of the vertically centred background.
            paddle.paddleY = getHeight() - paddle.paddleImages[paddle.paddleVariant].getHeight() + 3;
            paddle.paddleX = getWidth() / 2 - paddle.paddleImages[paddle.paddleVariant].getWidth() / 2;
        }
        else
        {
            paddle.paddleY = (getHeight() / 2 - background.getHeight() / 2)
                    + background.getHeight()
                    - paddle.paddleImages[paddle.paddleVariant].getHeight() + 3;
            paddle.paddleX = getWidth() / 2 - paddle.paddleImages[paddle.paddleVariant].getWidth() / 2;
        }
        
        balls[1] = null;
        balls[2] = null;
        balls[0] = new Ball();
        // The ball starts centred across the canvas, resting on the paddle's top, moving 2 right
        // and 2 up per step.
        balls[0].x = getWidth() / 2 - ballImage.getWidth() / 2;
        balls[0].y = paddle.paddleY - ballImage.getHeight();
        balls[0].dx = 2;
        balls[0].dy = -2;
        for (int n = 0; n < bonuses.length; n++)
        {
            bonuses[n] = null;
        }
    }
    
    public void keyPressed(int k)
    {
        super.keyPressed(k);
        
        
    }
    
    public void loadLevel()
    {
        try
        {
            // Levels are stored back to back; level n starts at byte (n - 1) * 63, so level 1
            // starts at 0 and level 3 at 126.
            byte[] row = new byte[ROWS * COLUMNS];
            InputStream in = getClass().getResourceAsStream("/data.bin");
            in.skip((level - 1) * row.length);
            // One read fills row; cells are copied row by row, and each non-empty one is counted
            // in cubesLeft.
            in.read(row);
            cubesLeft = 0;
            for (int n = 0; n < ROWS; n++)
                for (int t = 0; t < COLUMNS; t++)
                {
                    board[n][t] = row[n * COLUMNS + t];
                    if (board[n][t] != -1)
                        cubesLeft++;
                }
            
            row = null;
            in.close();
            in = null;
            // savedScore is taken here so a save holds the score as it stood when this level
            // began.
            savedScore = score;
        }
        catch (Exception e)
        {
        }
    }
}
