/*
 * Runs the level intro on top of the play view. Each frame it draws the board's cubes inside a
 * clip rectangle, shifted up by offset, and puts a shadowed level caption at the screen centre.
 * Each update moves offset one step toward zero, so the cubes slide down one pixel per frame. Once
 * they are in place, a held key resets the paddle and ball, makes the board visible and hands
 * rendering back to the PlayController given at construction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import app.game.screen.GameCanvas;
import app.game.screen.KeyState;
import app.game.screen.Renderer;

/**
 * Shows the rows of the loaded <code>board</code> sliding down into place,
 * with the level number drawn on top, before play resumes.
 */
public class IntroAnimation extends Renderer
{
    PlayController view;
    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;
    // this is y coord changed when we draw cubes
    int offset = -(PlayScreen.cellHeight * PlayScreen.ROWS);
    
    public IntroAnimation(PlayController view, int clipX, int clipY, int clipWidth,
            int clipHeight)
    {
        this.view = view;
        this.clipX = clipX;
        this.clipY = clipY;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }
    
    public void render(GameCanvas gameCanvas, Graphics graphics)
    {
        PlayScreen m = (PlayScreen)gameCanvas;
        
        view.render(m, graphics);
        
        // The clip limits drawing to the board rectangle, so rows still above their final place
        // stay hidden instead of spilling over the screen.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        // Cells holding -1 are empty; any other value indexes cubeImages.
        for (int y = 0; y < PlayScreen.ROWS; y++)
            for (int x = 0; x < PlayScreen.COLUMNS; x++)
                if (m.board[y][x] != -1)
                {
                    graphics.drawImage(m.cubeImages[m.board[y][x]], clipX + x
                            * PlayScreen.cellWidth, clipY + y
                            * PlayScreen.cellHeight + offset, Graphics.TOP
                            | Graphics.LEFT);
                    
                }
    
        
        String text = Texts.getText(Texts.TEXT_LEVEL) + " " + String.valueOf(m.level);
        
        // The clip is widened back to the whole canvas so the caption is not cut to the board
        // rectangle.
        graphics.setClip(0, 0, m.getWidth(), m.getHeight());
        
        
        boolean isColor = Display.getDisplay(GMIDlet.getInstance()).isColor();
        
        if (isColor)
        {
            graphics.setColor(0, 0, 0);
        }
        else
        {
            graphics.setColor(255, 255, 255);
        }
        
        // The caption is drawn twice: first a shadow two pixels right and down, then the main text
        // in the opposite colour; colour and monochrome screens swap black and white.
        graphics.drawString(text, (m.getWidth() / 2) + 2,
                (m.getHeight() / 2) + 2, Graphics.HCENTER | Graphics.BASELINE);
        
        if (!isColor)
        {
            graphics.setColor(0, 0, 0);
        }
        else
        {
            graphics.setColor(255, 255, 255);
        }
        
        graphics.drawString(text, m.getWidth() / 2, m.getHeight() / 2,
                Graphics.HCENTER | Graphics.BASELINE);
    }
    
    public void update(GameCanvas gameCanvas, KeyState keyState)
    {
        KeyHoldTracker ks = (KeyHoldTracker)keyState;
        PlayScreen m = (PlayScreen)gameCanvas;
        
        // Example: with cells 10 pixels high, offset starts at -70 for 7 rows and reaches 0 after
        // 70 updates; keys are ignored until then.
        if (offset < 0)
            offset++;
        else
        {
            if (ks.isKeyHeld())
            {
                // Paddle and ball are put at their start before the board is shown and
                // PlayController takes over.
                m.resetPositions();
                m.boardVisible = true;
                m.setRenderer(view);
            }
        }
    }
}
