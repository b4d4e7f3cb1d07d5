package com.sm3;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CharPainter;
import unnamed.CyclicAlphabetLookup;
import unnamed.DictionaryScreen;
import unnamed.TrialLicense;

/**
 * The MIDlet. It holds the program's one dictionary and one trial licence, and shows the
 * dictionary screen.
 */
public final class iDic extends MIDlet {

    public static CyclicAlphabetLookup dic;

    public static TrialLicense security;

    private DictionaryScreen screen;

    protected void startApp() {
        // startApp runs again when the MIDlet resumes after pauseApp, so this guard keeps the one
        // dictionary, licence and screen instead of building new ones.
        if (screen != null) {
            return;
        }
        // Category 4 types lower-case Latin; "eng" is part of every data file's name.
        dic = new CyclicAlphabetLookup(new String[] { "4engEnglish^abcdefghijklmnopqrstuvwxyz" });
        security = new TrialLicense();
        screen = new DictionaryScreen(Display.getDisplay(this), this, null, new CharPainter(),
                new String[] { "", "Dictionary" }, 1);
        screen.show();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
