/*
 * Maps a keypad key and a press count to a character for the current input mode. Modes 0 and 1
 * read the keyTables set (or extraKeyTables while shiftState is 3), mode 2 reads latinKeyTables as
 * they are, mode 3 reads them in lower case, and mode 4 gives plain digits. Repeated presses cycle
 * through a key's string, wrapping with a modulo. nextMode and advanceModeByTwo step through the
 * modes and use lastKeyUsed, which getChar sets and the mode setters overwrite, to decide whether
 * to step back from an odd mode.
 */
package unnamed;

public final class InputMode {
    /**
     * Twenty entries: mode 0 uses indexes 0 to 9 and mode 1 uses 10 to 19, found as key + mode *
     * 10.
     */
    private String[] keyTables;
    private final String[] extraKeyTables;
    private final String[] latinKeyTables;
    public int shiftState;
    public int mode;
    private int keyboardType;
    public boolean lastKeyUsed;

    public InputMode(final int keyboardType) {
        this.keyTables = new String[] { " \n*\u1040", "\u101e\u100a\u1041", "\u1015\u1019\u1016\u1017\u1042", "\u101a\u101f\u1003\u1043", "\u1001\u1006\u1012\u1025\u1044", "\u101d\u1005\u1010\u1011\u1013\u1045", "\u1004\u1014\u100c\u104f\u106b\u1046", "\u1021\u1018\u1047", "\u101b\u1007\u1002\u1048", "\u1000\u101c\u100f\u1049", " \n*\u1022", "\u104a\u104b.\u0108()?", "\u102d\u102e\u1036\u1064", "", "\u1031\u103b\u107e", "", "\u102c\u1038\u102b\u106f", "\u103d\u103e", "\u103c\u1037\u102f\u1030\u103f", "\u103a\u1033\u1034" };
        this.extraKeyTables = new String[] { "", "", "\u1078\u1079\u107a\u107c", "\u1063", "\u1061\u1066\u1075", "\u1065\u1076\u1072\u1074", "\u1077\u106d", "\u107b", "\u1062\u1068", "\u1060\u1070\u107f" };
        this.latinKeyTables = new String[] { " \n0", ".-'1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };
        this.shiftState = 0;
        this.mode = 0;
        this.lastKeyUsed = false;
        this.keyboardType = keyboardType;
        // Entry 13 (key 3 in mode 1) is the only entry that depends on keyboardType.
        if (keyboardType == 1) {
            this.keyTables[13] = "\u1039\u1035\u1032";
        }
        else {
            this.keyTables[13] = "\u1039\u1032";
        }
    }
    
    /**
     * Modes outside 0 to 4 return a space. Any call marks lastKeyUsed.
     */
    public final char getChar(final int key, final int pressCount) {
        char c = ' ';
        switch (this.mode) {
            case 0: {
                c = this.myanmarChar(key, pressCount);
                break;
            }
            case 1: {
                c = this.myanmarChar(key, pressCount);
                break;
            }
            case 2: {
                c = this.latinChar(key, pressCount, false);
                break;
            }
            case 3: {
                c = this.latinChar(key, pressCount, true);
                break;
            }
            case 4: {
                c = asciiDigit(key);
                break;
            }
        }
        this.lastKeyUsed = true;
        return c;
    }
    
    /**
     * Returns the candidate characters for a key in the current mode, or "" in mode 4.
     */
    public final String getKeys(final int key) {
        String s = "";
        if (this.mode == 0 || this.mode == 1) {
            if (this.shiftState == 3) {
                s = this.extraKeyTables[key];
            }
            else {
                s = this.keyTables[key + this.mode * 10];
            }
        }
        else if (this.mode == 2) {
            s = this.latinKeyTables[key];
        }
        else if (this.mode == 3) {
            s = this.latinKeyTables[key].toLowerCase();
        }
        return s;
    }
    
    private char myanmarChar(final int key, final int pressCount) {
        if (this.shiftState == 3) {
            return this.extraKeyTables[key].charAt(pressCount % this.extraKeyTables[key].length());
        }
        // Example with the Latin tables: key 2 maps to "ABC2", so press count 5 gives index 5 % 4
        // = 1, which is 'B'.
        final char c = this.keyTables[key + this.mode * 10].charAt(pressCount % this.keyTables[key + this.mode * 10].length());
        // on keyboard type 1, key 4 of the second table switches the shift state
        if (this.mode == 1 && this.keyboardType == 1) {
            if (key == 4) {
                this.shiftState = 1;
            }
            else {
                this.shiftState = 0;
            }
        }
        return c;
    }
    
    /**
     * digit must be 0 to 9; anything else throws StringIndexOutOfBoundsException.
     */
    public static char asciiDigit(final int digit) {
        return "0123456789".charAt(digit);
    }
    
    public static char myanmarDigit(final int digit) {
        return "\u1040\u1041\u1042\u1043\u1044\u1045\u1046\u1047\u1048\u1049".charAt(digit);
    }
    
    private char latinChar(final int key, final int pressCount, final boolean lowerCase) {
        if (lowerCase) {
            // The length of the upper-case string is used for the modulo; lower-casing these
            // tables keeps the same length.
            return this.latinKeyTables[key].toLowerCase().charAt(pressCount % this.latinKeyTables[key].length());
        }
        return this.latinKeyTables[key].charAt(pressCount % this.latinKeyTables[key].length());
    }
    
    public final void setMode(final int mode, final boolean lastKeyUsed, final boolean resetShift) {
        this.mode = mode;
        if (resetShift) {
            this.shiftState = 0;
        }
        this.lastKeyUsed = lastKeyUsed;
    }
    
    public final void nextMode(final boolean lastKeyUsed, final boolean resetShift) {
        // Example: mode 3 after a key press goes back to 2, and mode 1 goes back to 0. Otherwise
        // the mode goes forward and wraps, so 4 goes to 0.
        if (this.lastKeyUsed && this.mode % 2 != 0 && this.mode != 4) {
            this.mode = (this.mode - 1) % 5;
        }
        else {
            this.mode = (this.mode + 1) % 5;
        }
        if (resetShift) {
            this.shiftState = 0;
        }
        this.lastKeyUsed = lastKeyUsed;
    }
    
    public final void advanceModeByTwo(final boolean lastKeyUsed, final boolean resetShift) {
        if (this.lastKeyUsed && this.mode % 2 != 0 && this.mode != 4) {
            // Steps back two over the five modes, so 1 goes to 4.
            this.mode = (this.mode - 2 + 5) % 5;
        }
        else {
            this.mode = (this.mode + 2) % 6;
        }
        if (resetShift) {
            this.shiftState = 0;
        }
        this.lastKeyUsed = lastKeyUsed;
    }
}
