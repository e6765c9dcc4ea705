/*
 * Main menu canvas: it holds the menu entries, the selected index, the menu images, an off-screen
 * buffer and the current PlayScreen, and hands drawing and input to a MenuController. onStart sets
 * up the entries and the buffer each time the menu is shown, and returnToMenu pauses the game and
 * comes back here. When a game ends, checkHighScore looks up the score's rank and either asks for
 * a name or returns to the menu. commandAction then stores the name and score and reloads the
 * table the controller draws.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import app.game.screen.GameCanvas;
import app.game.screen.GameMidlet;

public class MenuScreen extends GameCanvas implements CommandListener
{
    public Vector menuItems;
    public int selectedIndex;
    public Image splashImage;
    public PlayScreen game;
    public Image leftArrowImage;
    public Image rightArrowImage;
    public int lastScore;
    MenuController painter;
    public Image buffer;
    
    
    
    public MenuScreen()
    {
        menuItems = new Vector();
        selectedIndex = 0;
        
        setState(GameCanvas.STATE_INPUT);
        
        
        try
        {
            // If an image fails to load, the error is swallowed and that field stays null.
            splashImage = Image.createImage("/splash8.png");
            leftArrowImage = Image.createImage("/l.png");
            rightArrowImage = Image.createImage("/r.png");
        }
        catch (IOException e1)
        {
        
        }
        
        // onStart runs before the controller is created, so the entries and the buffer exist
        // before the first render.
        onStart();
        
        painter = new MenuController();
        setRenderer(painter);
    } 
    
    /**
     *  Builds the menu entries; a paused game adds resume and save on top.
     */
    public void onStart()
    {
        setState(GameCanvas.STATE_INPUT);
        
        // With a paused game, Continue and Save go to positions 0 and 1; the check on index 0
        // stops them from being added twice when the menu reopens.
        if (game != null && game.isPaused())
        {
            if (!menuItems.elementAt(0).equals(Texts.getText(Texts.TEXT_CONTINUE)))
            {
                menuItems.insertElementAt(Texts.getText(Texts.TEXT_CONTINUE), 0);
                menuItems.insertElementAt(Texts.getText(Texts.TEXT_SAVE_GAME), 1);
            }
            
            selectedIndex = 0;
        }
        else
        {
            // With no paused game, the five base entries are appended.
            menuItems.addElement(Texts.getText(Texts.TEXT_NEW_GAME));
            menuItems.addElement(Texts.getText(Texts.TEXT_LOAD_GAME));
            menuItems.addElement(Texts.getText(Texts.TEXT_INSTRUCTIONS));
            menuItems.addElement(Texts.getText(Texts.TEXT_ABOUT));
            menuItems.addElement(Texts.getText(Texts.TEXT_EXIT));
        }
        
        // A new buffer the size of the canvas is made on each call.
        buffer = Image.createImage(getWidth(), getHeight());
        
    }
    
    public void onStop()
    {
    }
    
    public void checkHighScore()
    {
        HighScores hs = new HighScores("hs");
        hs.load();
        lastScore = game.score;
        // A rank of -1 means the score does not enter the table.
        int rank = hs.findRank(lastScore);
        
        // The score is kept in lastScore before the game is stopped and dropped, since
        // commandAction needs it after the name is typed.
        game.stop();
        game = null;
        
        if (rank != -1)
        {
            showNameEntry();
        }
        else
        {
            Display.getDisplay(GMIDlet.getInstance()).setCurrent(this);
        }
    }
    
    public void returnToMenu()
    {
        game.pause();
        onStart();
        Display.getDisplay(GMIDlet.getInstance()).setCurrent(this);
    }
    
    public void showNameEntry()
    {
        TextField nameInput;
        // Names are limited to 8 characters.
        nameInput = new TextField(Texts.getText(Texts.TEXT_ENTER_NAME), "", 8,
                TextField.ANY);
        
        Item[] choices = { nameInput };
        Form form = new Form("Noid", choices);
        form.addCommand(
                new Command("OK", javax.microedition.lcdui.Command.BACK, 1));
        
        
        form.setCommandListener(this);
        
        Display.getDisplay(GameMidlet.getInstance()).setCurrent(form);
    }
    
    public void commandAction(Command command, Displayable displayable)
    {
        if (command.getCommandType() == javax.microedition.lcdui.Command.BACK)
        {
            // Only the name form's command is labelled OK; the info forms' Back command has an
            // empty label and only returns to the menu.
            if (command.getLabel().equals("OK"))
            {
                TextField nameInput = (TextField)((Form)displayable).get(0);
                String name = nameInput.getString();
                HighScores hs = new HighScores("hs");
                hs.load();
                hs.insertScore(name, lastScore);
                hs.save();
                // lastScore is cleared and the controller rereads the table so the new entry shows
                // at once.
                lastScore = 0;
                painter.loadScores();
            }
            
            Display.getDisplay(GameMidlet.getInstance()).setCurrent(this);
        }
        
    }
    
}
