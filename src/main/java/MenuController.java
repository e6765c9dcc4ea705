/*
 * Draws and drives the main menu of a MenuScreen. Each frame it paints the splash, the arrows, the
 * selected entry and the high-score table into the screen's off-screen buffer, then copies that
 * buffer to the display in one call. Left and right cycle through menuItems, and fire, up or down
 * act on the selected entry's text: starting, loading, saving or resuming a PlayScreen, opening
 * info forms, or exiting. High scores are read at construction and again through loadScores after
 * a name is entered. A saved game is the first record of the "savegame" record store, holding
 * three ints: level, lives and score.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import app.game.screen.GameCanvas;
import app.game.screen.GameMidlet;
import app.game.screen.KeyState;
import app.game.screen.Renderer;
import app.game.util.Settings;

public class MenuController extends Renderer
{
    
    /**
     * Names and scores per table slot, filled by loadScores; a slot with a null name still shows
     * its score.
     */
    private String[] labels = new String[HighScores.SLOT_COUNT];
    private int[] scores = new int[HighScores.SLOT_COUNT];
    
    public MenuController()
    {
        loadScores();
    }
    
    public void render(GameCanvas gameCanvas, Graphics graphics)
    {
        MenuScreen m = (MenuScreen)gameCanvas;
        
        // Everything is drawn into the shared buffer first and copied to the screen at the end.
        Graphics buffGraphics = m.buffer.getGraphics();
        buffGraphics.setColor(0, 0, 0);
        buffGraphics.fillRect(0, 0, m.getWidth(), m.getHeight());
        
        buffGraphics.drawImage(m.splashImage, m.getWidth() / 2, m.getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        
        
        // The arrows sit in the bottom corners, on either side of the selected entry's text.
        buffGraphics.drawImage(m.leftArrowImage, 1, m.getHeight() - 3,
                Graphics.LEFT | Graphics.BOTTOM);
        
        buffGraphics.drawImage(m.rightArrowImage, m.getWidth() - 1,
                m.getHeight() - 3, Graphics.RIGHT | Graphics.BOTTOM);
        
        buffGraphics.setColor(255, 255, 255);
        buffGraphics.drawString((String)m.menuItems.elementAt(m.selectedIndex),
                m.getWidth() / 2, m.getHeight() - 2,
                Graphics.HCENTER | Graphics.BOTTOM);
        
        
        Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_SMALL);
        
        buffGraphics.setFont(bigFont);
        
        // Rows are a quarter of the canvas height apart; example: on a 160-pixel-high canvas, slot
        // t's white text sits at y 5 + 40t.
        int vstep = m.getHeight() / 4;
        
        // Each row is drawn twice, a black shadow one pixel right and down, then white on top;
        // scores are right-aligned by measuring their width, ending 5 pixels from the right edge.
        for (int t = 0; t < labels.length; t++)
        {
            
            buffGraphics.setColor(0, 0, 0);
            
            if (labels[t] != null)
                buffGraphics.drawString(labels[t], 11, 6 + t * vstep,
                        Graphics.LEFT | Graphics.TOP);
            
            buffGraphics.drawString(String.valueOf(scores[t]), m.getWidth()
                    - (bigFont.stringWidth(String.valueOf(scores[t])) + 6), 6
                    + t * vstep, Graphics.LEFT | Graphics.TOP);
            
            
            buffGraphics.setColor(255, 255, 255);
            
            if (labels[t] != null)
                buffGraphics.drawString(labels[t], 10, 5 + t * vstep,
                        Graphics.LEFT | Graphics.TOP);
            
            buffGraphics.drawString(String.valueOf(scores[t]), m.getWidth()
                    - (bigFont.stringWidth(String.valueOf(scores[t])) + 5), 5
                    + t * vstep, Graphics.LEFT | Graphics.TOP);
        }
        
        
        
        
        graphics.drawImage(m.buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
    
    public void update(GameCanvas gameCanvas, KeyState keyState)
    {
        MenuScreen m = (MenuScreen)gameCanvas;
        
        GMIDlet.getInstance().setSplashScreen(null);
        
        
        // Selection wraps: left from index 0 goes to the last entry, right from the last goes back
        // to 0.
        if (keyState.isLeft())
        {
            m.selectedIndex--;
            if (m.selectedIndex < 0)
                m.selectedIndex = m.menuItems.size() - 1;
        }
        else if (keyState.isRight())
        {
            m.selectedIndex++;
            if (m.selectedIndex >= m.menuItems.size())
                m.selectedIndex = 0;
        }
        else if (keyState.isDown() || keyState.isUp() || keyState.isFire())
        {
            
            // Actions are chosen by comparing the entry's text with Texts strings, so menu entries
            // and Texts must stay in step.
            String selectedItem = (String)m.menuItems.elementAt(m.selectedIndex);
            
            if (selectedItem.equals(Texts.getText(Texts.TEXT_NEW_GAME)))
            {
                // With an existing game, Continue is checked before Save because Save only reaches
                // index 0 once Continue is gone; then the old game is shut down.
                if (m.game != null)
                {
                    if (m.menuItems.elementAt(0).equals(Texts.getText(Texts.TEXT_CONTINUE)))
                    {
                        m.menuItems.removeElementAt(0);
                    }
                    
                    if (m.menuItems.elementAt(0).equals(Texts.getText(Texts.TEXT_SAVE_GAME)))
                    {
                        m.menuItems.removeElementAt(0);
                    }
                    
                    m.game.shutdown();
                }
                
                m.game = new PlayScreen(m);
                m.game.start();
                
                Display.getDisplay(GameMidlet.getInstance()).setCurrent(m.game);
            }
            
            if (selectedItem.equals(Texts.getText(Texts.TEXT_LOAD_GAME)))
            {
                if (m.game != null)
                {
                     if (m.menuItems.elementAt(0).equals(Texts.getText(Texts.TEXT_CONTINUE)))
                    {   
                        m.menuItems.removeElementAt(0);
                    }
                     
                    if (m.menuItems.elementAt(0).equals(Texts.getText(Texts.TEXT_SAVE_GAME)))
                    {
                        m.menuItems.removeElementAt(0);
                    }
                    
                    m.game.shutdown();
                }
                
                // loadGame assigns its own fresh PlayScreen to m.game and fills level, lives and
                // score on it, so every call after it acts on that instance.
                m.game = new PlayScreen(m);
                loadGame(m);
                // The loop is held until the board and the ball are set.
                m.game.pause();
                m.game.start();
                // loadLevel reads the board for the restored level and copies score into
                // savedScore; resetPositions then places paddle and ball.
                m.game.loadLevel();
                m.game.resetPositions();
                m.game.resume();
                
                Display.getDisplay(GameMidlet.getInstance()).setCurrent(m.game);
            }
            
            // Saving reads level, lives and savedScore from the game, so it only runs when one
            // exists.
            if (selectedItem.equals(Texts.getText(Texts.TEXT_SAVE_GAME)))
            {
                if (m.game != null)
                {
                    saveGame(m);
                }
                
            }
            else if (selectedItem.equals(Texts.getText(Texts.TEXT_ACTIVATE)))
            {   
                // Activate drops the first entry and rebuilds the menu only when the ND setting is
                // present.
                if (Settings.isSet("ND"))
                {
                    m.menuItems.removeElementAt(0);
                    m.onStart();
                }
            }
            else if (selectedItem.equals(Texts.getText(Texts.TEXT_CONTINUE)))
            {
                // While a game is paused, Continue and Save sit at indices 0 and 1, so two
                // removals at index 0 drop both.
                m.game.resume();
                m.menuItems.removeElementAt(0);
                m.menuItems.removeElementAt(0);
                
                Display.getDisplay(GameMidlet.getInstance()).setCurrent(m.game);
            }
            else if (selectedItem.equals(Texts.getText(Texts.TEXT_INSTRUCTIONS)))
            {
                
                // Instructions and About each open a one-item Form whose Back command goes to
                // MenuScreen.commandAction; its empty label is not OK, so that handler only
                // returns to the menu.
                Item[] choices = { new StringItem("", Texts.getText(Texts.TEXT_INSTRUCTIONS_BODY)) };
                Form form = new Form("Noid", choices);
                form.addCommand(new Command("", Command.BACK, 1));
                
                form.setCommandListener(m);
                Display.getDisplay(GameMidlet.getInstance()).setCurrent(form);
            }
            else if (selectedItem.equals(Texts.getText(Texts.TEXT_ABOUT)))
            {
                
                
                Item[] choices = { new StringItem("", Texts.getText(Texts.TEXT_TITLE)) };
                Form form = new Form("Noid", choices);
                form.addCommand(new Command("", Command.BACK, 1));
                
                form.setCommandListener(m);
                Display.getDisplay(GameMidlet.getInstance()).setCurrent(form);
                
            }
            else if (selectedItem.equals(Texts.getText(Texts.TEXT_EXIT)))
            {
                GMIDlet.exitApp();
            }
        }
        
    }
    
    public void loadScores()
    {
        // Table ranks are 1-based, so slot t of the arrays reads rank t + 1.
        HighScores hs = new HighScores("hs");
        hs.load();
        
        for (int t = 0; t < HighScores.SLOT_COUNT; t++)
        {
            scores[t] = hs.getScore(t + 1);
            labels[t] = hs.getName(t + 1);
        }
    }
    
    public void saveGame(MenuScreen m)
    {
        RecordStore rs = null;
        try
        {
            // The store is created if absent; the save goes into record 1, added on the first save
            // and overwritten afterwards.
            rs = RecordStore.openRecordStore("savegame", true);
            int numRecords = rs.getNumRecords();
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            
            // savedScore is the score captured when the level was loaded, so a loaded game
            // restarts with the score as it stood at that level's start.
            dos.writeInt(m.game.level);
            dos.writeInt(m.game.lives);
            dos.writeInt(m.game.savedScore);
            
            baos.close();
            byte[] record = baos.toByteArray();
            
            if (numRecords == 0)
            {
                rs.addRecord(record, 0, record.length);
            }
            else if(numRecords != 0)
            {
                rs.setRecord(1, record, 0, record.length);
            }
            
            Alert alert = new Alert("Noid", Texts.getText(Texts.TEXT_GAME_SAVED), null,
                    javax.microedition.lcdui.AlertType.INFO);
            // The alert shows for 1000 milliseconds, then the display returns to the menu screen
            // m.
            alert.setTimeout(1000);
            Display.getDisplay(GMIDlet.getInstance()).setCurrent(alert, m);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failed save, such as a full store, says so and returns to the menu.
            Display.getDisplay(GMIDlet.getInstance()).setCurrent(new Alert(
                    Texts.getText(Texts.TEXT_SAVE_GAME), Texts.getText(Texts.TEXT_FAILED), null,
                    javax.microedition.lcdui.AlertType.ERROR), m);
        }
        finally
        {
            // The store is closed whether the save worked or not.
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public void loadGame(MenuScreen m)
    {
        try
        {
            // Opening with create set to true means a missing store gives zero records, leaving
            // the new game at its defaults: level 0, 3 lives, score 0.
            RecordStore rs = RecordStore.openRecordStore("savegame", true);
            int numRecords = rs.getNumRecords();
            m.game = new PlayScreen(m);
            
            if(numRecords>0){
                // Values are read in the order saveGame wrote them: level, lives, then score.
                byte[] record = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(record);
                DataInputStream dis = new DataInputStream(bais);
                
                m.game.level = dis.readInt();
                m.game.lives = dis.readInt();
                m.game.score = dis.readInt();
                
                bais.close();
            }
            
            
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
            // Any error is printed; m.game keeps whatever was assigned before it.
            e.printStackTrace();
        }
    }
    
}
