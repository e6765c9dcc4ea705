/**
 * Holds the game's user-visible strings in five languages and returns one by text ID, choosing the
 * language from the device's microedition.locale property. Each TEXT_ constant is a column index
 * into every MESSAGES row, and the rows follow the order of LOCALES. The first three constants are
 * fixed strings that do not depend on the locale.
 */
public class Texts {
	
        public static final String GAME_TITLE = "Noid";
        public static final String RECORD_PREFIX = "hs";
        public static final String SAVE_RECORD_NAME = "savegame";
        
	/**
	 * Text IDs run from 0 to 15 and must match the column order of every MESSAGES row, so adding
	 * an ID means adding a string to all five rows at the same position.
	 */
	public static final int TEXT_NEW_GAME = 0;
	public static final int TEXT_INSTRUCTIONS = 1;
	public static final int TEXT_ABOUT = 2;
	public static final int TEXT_CONTINUE = 3;
	public static final int TEXT_EXIT = 4;
	public static final int TEXT_TITLE = 5;
	public static final int TEXT_LEVEL = 6;
        public static final int TEXT_GAME_OVER = 7;
        public static final int TEXT_ENTER_NAME = 8;
        public static final int TEXT_INSTRUCTIONS_BODY = 9;
        public static final int TEXT_ACTIVATE = 10;
        public static final int TEXT_PAUSE = 11;
        public static final int TEXT_FAILED = 12;
        public static final int TEXT_SAVE_GAME = 13;
        public static final int TEXT_LOAD_GAME = 14;
        public static final int TEXT_GAME_SAVED = 15;
	

        /**
         * Each entry is compared whole and case-sensitively with the locale property, and its
         * position here is the row index into MESSAGES.
         */
        private static final String[] LOCALES = new String[] {"en", "sk-SK", "cs-CZ", "de", "es-ES"};
	/**
	 * Strings use \n for line breaks and Unicode escapes for accented letters, and entry 5 is
	 * identical in every row.
	 */
	private static final String[][] MESSAGES = new String[][] {
		{"New game", "Instructions", "About", "Continue", "Exit", "Noid\nv1.0\n(C) 2003 Sample Studio", "Level", "Game over!", "Enter name:", "You control board which reflect ball. You must break all cube in room with ball.\n\nControl keys:\n4 \u2013 left\n6 \u2013 right\n5 \u2013 drop ball\n\nBonus:\nB - bonus\nL - large board\nS - small board\nD - glue\nM - more balls\nN - next level", "Activate", "Pause", "failed!", "Save game", "Load game", "Game saved"},
                {"Nov\u00e1 hra", "Pokyny", "O hre", "Pokra\u010dova\u0165", "Koniec", "Noid\nv1.0\n(C) 2003 Sample Studio", "\u00darove\u0148", "Koniec hry!", "Zadaj meno:", "Ovl\u00e1da\u0161 dosku ktorou odr\u00e1\u017ea\u0161 guli\u010dku. Guli\u010dkou mus\u00ed\u0161 rozbi\u0165 v\u0161etky kocky miestnosti.\n\nOvl\u00e1dacie kl\u00e1vesy:\n4 \u2013 v\u013eavo\n6 \u2013 vpravo\n5 \u2013 pustenie guli\u010dky\n\nBonusy:\nB - body navy\u0161e\nL - velk\u00e1 doska\nS - mal\u00e1 doska\nD - lepidlo\nM - viac guli\u010diek\nN - \u010fal\u0161ia \u00farove\u0148", "Aktiv\u00e1cia", "Pauza", "ne\u00faspe\u0161n\u00e1!", "Ulo\u017e hru", "Nahraj hru", "Hra ulo\u017een\u00e1"},
                {"Nov\u00e1 hra", "Pokyny", "O h\u0159e", "Pokra\u010dovat", "Konec", "Noid\nv1.0\n(C) 2003 Sample Studio", "\u00darove\u0148", "Konec hry!", "Zadej jm\u00e9no:", "Ovl\u00e1d\u00e1\u0161 desku, kterou odr\u00e1\u017e\u00ed\u0161 kuli\u010dku. Kuli\u010dkou mus\u00ed\u0161 rozb\u00edt v\u0161echny kostky m\u00edstnosti.\n\nOvl\u00e1dac\u00ed kl\u00e1vesy:\n4 \u2013 vlevo\n6 \u2013 vpravo\n5 \u2013 pu\u0161t\u011bn\u00ed kuli\u010dky\n\nBonusy:\nB - body nav\u00edc\nL - velk\u00e1 deska\nS - mal\u00e1 deska\nD - lepidlo\nM - v\u00edc kuli\u010dek\nN - \u010fal\u0161\u00ed \u00farove\u0148", "Aktivace", "Pauza", "ne\u00fasp\u011b\u0161n\u00e1!", "Ulo\u017e hru", "Nahraj hru", "Hra ulo\u017eena"},
                {"Neues Spiel", "Anweisungen", "\u00dcber dem Spiel", "Weiter", "Ende", "Noid\nv1.0\n(C) 2003 Sample Studio", "Stufe", "Ende!", "Name:", "Du steuerst eine Scheibe mit der du die Kugel abschl\u00e4gst. Mit der Kugel musst du alle W\u00fcrfel des Raums zerschlagen.\n\nSteuertasten:\n4 \u2013 nach links\n6 nach rechts\n5 \u2013 Kugelloslassung\n\nBonus:\nB - extra punkte\nL - grosse tafel\nS - kleine tafel\nD - kleber\nM - mehr kugeln\nN - n\u00e4chste stufe", "Aktivation", "Pause", "erfolglos!", "Spiel speichern", "Spiel einspielen", "Spiel ist"},
                {"Nueva partida", "Instrucciones", "Informaci\u00f3n", "Continuar", "Salir", "Noid\nv1.0\n(C) 2003 Sample Studio", "Nivel", "\u02c7Final de partida!", "Tu nombre:", "Diriges una tabla que refleja la pelota. Tienes que romper todos los cubos del recinto con la pelota.\n\nControles del juego:\n4 \u2013 izquierda\n6 \u2013 derecha\n5 \u2013 soltar pelota\n\nExtras:\nB - puntos\nL - tabla grande\nS - tabla peque\u0144a\nD - pegamento\nM - m\u00e1s pelotas\nN - siguiente nivel", "Activar", "Pausa", "\u02c7fallo!", "Guardar partida", "Cargar partida", "Partida guardada"},
	};
	
	/**
	 * A missing locale property becomes an empty string and, like any value that matches nothing,
	 * falls back to row 0, the English texts. Only exact matches count: sk-SK selects row 1, but
	 * de-DE is not equal to de and gets English.
	 */
	public static String getText(int textId) {
                // The property is read again on every call, so no language choice is kept between
                // lookups.
                String locale = System.getProperty("microedition.locale");
                if (locale == null) locale = "";
                int localeId = 0;
                for (int i = 0; i < LOCALES.length; i++) {
                        if (locale.equals(LOCALES[i])) {
                                localeId = i;
                                break;
                        }
                }
                
                // A textId outside 0 to 15 throws ArrayIndexOutOfBoundsException.
                return MESSAGES[localeId][textId];
	}
}
