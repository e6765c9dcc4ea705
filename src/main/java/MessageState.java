/*
 * Overlays a message on the play view: a "level" plus "failed" pair while lives is 0 or more,
 * "game over" once lives goes negative. Fire, up or down then either resets paddle and ball and
 * hands rendering back to the PlayController, or passes the finished game to the menu's high-score
 * check.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import app.game.screen.GameCanvas;
import app.game.screen.KeyState;
import app.game.screen.Renderer;

public class MessageState extends Renderer
{
    PlayController view;
    
    public MessageState(PlayController view)
    {
        this.view = view;
    }
    
    public void render(GameCanvas gameCanvas, Graphics graphics)
    {
        PlayScreen game = (PlayScreen)gameCanvas;  
        
        view.render(game, graphics); 
        
        
        String text;
        // text2 stays empty on game over, so the second line draws nothing.
        String text2 = "";
        
        if (game.lives >= 0)
        {
            text = Texts.getText(Texts.TEXT_LEVEL);
            text2 = Texts.getText(Texts.TEXT_FAILED);
        }
        else
        {
            text = Texts.getText(Texts.TEXT_GAME_OVER);
            
        }
        
        boolean isColor = Display.getDisplay(GMIDlet.getInstance()).isColor();
        
        if (isColor)
        {
            graphics.setColor(0, 0, 0);
        }
        else
        {
            graphics.setColor(255, 255, 255);
        }
        
        // The shadow is drawn two pixels right and down in one colour, then the main text in the
        // opposite colour; monochrome screens swap black and white.
        graphics.drawString(text, (game.getWidth() / 2) + 2,
                (game.getHeight() / 2) + 2, Graphics.HCENTER | Graphics.BASELINE);
        
        // The second line hangs below the centre by its top edge.
        graphics.drawString(text2, game.getWidth() / 2 + 2,
                (game.getHeight() / 2 ) + 6, Graphics.TOP | Graphics.HCENTER );
        
        
        if (!isColor)
        {
            graphics.setColor(0, 0, 0);
        }
        else
        {
            graphics.setColor(255, 255, 255);
        }
        
        graphics.drawString(text, game.getWidth() / 2,
                (game.getHeight() / 2), Graphics.HCENTER | Graphics.BASELINE);
        
        graphics.drawString(text2, game.getWidth() / 2,
                (game.getHeight() / 2 ) + 4, Graphics.TOP | Graphics.HCENTER );
        
    }
    
    public void update(GameCanvas gameCanvas, KeyState keyState)
    {
        PlayScreen game = (PlayScreen)gameCanvas;
        
        if (keyState.isFire() || keyState.isUp() || keyState.isDown())
        {
            if (game.lives >= 0)
            { 
                game.resetPositions();              
                
                // The PlayController's background field is set to null before it takes over again.
                view.background = null;           
                
                game.setRenderer(view);
            }
            else
            {
                // With lives below zero the game ends; checkHighScore stops it and shows either
                // name entry or the menu.
                game.menu.checkHighScore();
            }
        }
    }
}
