package app.game.util;

import app.game.screen.GameMidlet;

/**
 * Reads the MIDlet's application properties (JAD or manifest attributes).
 */
public class Settings
{
    /**
     * True when the MIDlet has an application property of that name.
     */
    public static boolean isSet(String name)
    {
        return GameMidlet.getInstance().getAppProperty(name) != null;
    }
}
