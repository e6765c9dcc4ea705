/*
 * Starts the MIDlet headless through Phone and checks four things: menu navigation with
 * wrap-around, the Instructions and About forms with their back soft key, Exit ending the MIDlet,
 * and texts chosen by microedition.locale.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 2, 12, 13 and 14: the menu's entries, its forms, Exit and the languages. */
public class MenuTest
{
    @After
    public void englishAgain()
    {
        // Tests share one JVM, so the locale set by a test is cleared for the ones that run after
        // it.
        System.clearProperty("microedition.locale");
    }

    @Test
    public void leftAndRightCycleThroughTheEntriesWithWrapAround() throws Exception
    {
        MenuScreen menu = Phone.menu();
        // Starting on New game, five RIGHT taps walk every entry, and the fifth wraps back to New
        // game.
        String[] right = {"Load game", "Instructions", "About", "Exit", "New game"};
        for (int i = 0; i < right.length; i++)
        {
            Phone.tap(Phone.RIGHT);
            assertEquals(right[i], menu.menuItems.elementAt(menu.selectedIndex));
        }
        // LEFT from New game wraps to the last entry.
        Phone.tap(Phone.LEFT);
        assertEquals("Exit", menu.menuItems.elementAt(menu.selectedIndex));
    }

    @Test
    public void instructionsAndAboutOpenTheirTextAndBackReturnsToTheMenu() throws Exception
    {
        MenuScreen menu = Phone.menu();
        // The About form's first item shows the title text.
        String[][] forms = {{"Instructions", Texts.getText(Texts.TEXT_INSTRUCTIONS_BODY)},
                {"About", Texts.getText(Texts.TEXT_TITLE)}};
        for (int i = 0; i < forms.length; i++)
        {
            Phone.choose(menu, forms[i][0]);
            Phone.await(forms[i][0], () -> Phone.current() instanceof Form);
            Form form = (Form) Phone.current();
            assertEquals(forms[i][1], ((StringItem) form.get(0)).getText());
            Phone.softKey();
            Phone.await("menu", () -> Phone.current() == menu);
        }
    }

    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        MenuScreen menu = Phone.menu();
        GMIDlet midlet = (GMIDlet) GMIDlet.getInstance();
        // LEFT from the first entry wraps to Exit.
        Phone.tap(Phone.LEFT);
        // Only the press: the menu acts on it, and the MIDlet may be gone before a release.
        Phone.press(Phone.FIRE);
        // Phone's wait also ends when the current MIDlet changes, so the press returns even though
        // the MIDlet is gone.
        Phone.await("exit", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame("the host's launcher runs", midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void textsFollowTheLocaleWithEnglishForAnyOther() throws Exception
    {
        // The menu reads its texts when it is built, so the locale is set before the start.
        System.setProperty("microedition.locale", "sk-SK");
        MenuScreen menu = Phone.menu();
        assertEquals("[Nov\u00e1 hra, Nahraj hru, Pokyny, O hre, Koniec]", menu.menuItems.toString());
        System.setProperty("microedition.locale", "de");
        assertEquals("Neues Spiel", Texts.getText(Texts.TEXT_NEW_GAME));
        // The test expects "de" to give German but a bare "sk" to give English, while "sk-SK"
        // gives Slovak.
        System.setProperty("microedition.locale", "sk");
        assertEquals("New game", Texts.getText(Texts.TEXT_NEW_GAME));
        System.setProperty("microedition.locale", "en-US");
        assertEquals("Pause", Texts.getText(Texts.TEXT_PAUSE));
    }
}
