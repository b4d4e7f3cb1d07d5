/*
 * A dictionary browsing screen with a search field above a word list, where every dictionary
 * access runs on a background thread that reuses this object's run method. The UI callbacks
 * (onWidgetAction, onResult, consumesKey) pick a mode: 0 searches by text, 1 loads the previous
 * page, 2 loads the next page and 3 shows the selected word's meaning. They also set shared state
 * such as iDic.dic.query and pendingWord, then call beginSpinning and start the worker, and run
 * acts on that mode and ends the spinner. The mode must be set before the thread starts, because
 * run reads it only once. Paging starts when the selection comes within edgeMargin rows of either
 * end of the list, and the list content is then replaced by the neighbouring page.
 */
package unnamed;

import com.sm3.iDic;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public final class DictionaryScreen extends ItemFormScreen implements Runnable, ObjectCallback {

    private TextEditor2 searchField; // search input field
    private OptionList wordList; // word list
    private MIDlet midlet; // used to exit the application


    private ImageLabel deleteCommand;
    private ImageLabel backCommand;

    // state
    private Thread worker; // background worker
    private int mode;       // which lookup run() performs
    private int edgeMargin; // half of the list's visible rows plus two
    private String pendingWord; // word to select after the list is reloaded

    /**
     * Two-element ARGB color pairs shared by the list popup, the header, the background and the
     * search field frame.
     */
    private int[] listColors = {-1, -8158333};

    private int[] headerColors = {-8421505, -1};
    private int[] fieldColors  = {-8421505, -197380};

    public DictionaryScreen(Display display, MIDlet midlet, Controller controller, CharPainter painter, String[] items, int index) {
        super(display, controller, painter, items, index, 0);
        this.mode = 0;
        // Reset from the list's visible row count once the list exists, further down in the
        // constructor.
        this.edgeMargin = 10;
        // An empty pendingWord makes findWordIndex match by prefix instead of by exact word.
        this.pendingWord = "";
        this.midlet = midlet;

        int width = this.getWidth();

        // Load icon sprites



        Image icon;
        // If loading the sheet fails, both commands stay null and the search field gets no icon.
        // The gc call in finally runs either way, so the full sheet, which is needed only for
        // cropping, can be reclaimed.
        try {
            Image sheet = Image.createImage("/res/icon.png");

            // Delete uses the 26x18 region at x=17 of the sheet, and Back uses the 17x18 region at
            // its left edge.
            this.deleteCommand = new ImageLabel(
                    Image.createImage(sheet, 17, 0, 26, 18,  Sprite.TRANS_NONE), "Delete", "\u1016\u103a\u1000\u1039\u1019\u100a\u1039"

            );

        this.backCommand = new ImageLabel(
                Image.createImage(sheet, 0, 0, 17, 18, Sprite.TRANS_NONE), "Back", "Back");

            icon = Image.createImage("/res/search.png");


        } catch (IOException e) {
             icon = null;
        } finally {
            System.gc();
        }


        this.selectedItem = backCommand;
        // Wire commands
        this.setMenuItem(deleteCommand, 0);
        this.setMenuItem(backCommand, 1);

        this.setNavigator(this);

        this.spacing = 8;
        this.searchField = new TextEditor2(null, icon, width - 6, 28, index, iDic.dic.getCategory() - 1, 500, true);
        searchField.showHints = false;


        this.searchField.highlightRect = fieldColors;
        this.searchField.drawStyle = this;

        int height = this.getContentHeight();
        // The list height leaves room for the 35-pixel progress bar set up below, plus the
        // spacing.
        this.wordList = new OptionList(items, width, height - 35 - this.spacing, width, height - this.spacing, 0, 1);
        this.wordList.drawStyle = this;
        this.setFields(new BaseWidget[]{this.searchField, this.wordList});
        this.wordList.setPopupColors(this.fieldColors, this.headerColors, this.listColors);
        this.activateField(0);
        this.setProgressBar(new int[]{-460552, -8289919}, 0, 0, width, 35);


        this.headerRect = this.headerColors;
        // For example, 16 visible rows gives 10, so classifyResult pages back for rows 0 to 10 and
        // pages forward for the last 9 rows of a 100-item list.
        this.edgeMargin = (this.wordList.visibleRows / 2 + 2);

        this.bgRect = this.listColors;
        // An empty search takes the mode 0 path, so the worker loads the first page and selects
        // row entryCount.
        this.search("");

    }

    public final void run() {
        String selectedValue;
        String[][] page;
        String selectedWord;
        // mode is read once here, and each caller sets it before starting the thread.
        switch (this.mode) {

            // Mode 0 is a text search: lookupText fills the list and selects the match, then
            // onAction is signalled.
            case 0:
                this.lookupText (iDic.dic.query);
                this.onAction ();

                break;

            case 1:
                // Modes 1 and 2 replace the list with the neighbouring page and reselect. When
                // scrolling caused the move, pendingWord makes findWordIndex land on the same word
                // in the new page.
                page = iDic.dic.previous();
                this.wordList.clearItems();
                this.wordList.setItems(page[0], page[1]);

                this.findWordIndex (iDic.dic.query);
                break;
            case 2:
                page = iDic.dic.next();
                this.wordList.clearItems();
                this.wordList.setItems(page[0], page[1]);
                this.findWordIndex (iDic.dic.query);
                break;
            case 3:
                // The selected item's value must parse as an int word id, and the id and the word
                // text are both passed to lookup.
                selectedValue = this.wordList.getSelectedValue();
                int wordId = Integer.parseInt (selectedValue);
                selectedWord = this.wordList.getSelectedItem();
                String meaning = iDic.dic.lookup (wordId, selectedWord);
                // The word fills both header strings of the popup, and the meaning is its body.
                this.wordList.setPopupContent (new String[]{selectedWord, selectedWord}, meaning);
                this.wordList.setPopupVisible(true);

        }

        // Clearing worker and ending the spinner after every mode balances the beginSpinning call
        // made before the thread started.
        this.worker = null;
        System.gc();
        this.endSpinning();
    }

    /**
     * Key codes -1 and -2 go straight to the list so it moves its selection, and all others follow
     * the parent's handling.
     */
    public final boolean consumesKey(int keyCode) {
        boolean consumed;
        switch (keyCode) {
            case -2:
            case -1:
                consumed = this.wordList.handleKey (keyCode);
                break;
            default:
                consumed = super.consumesKey (keyCode);
        }
        return consumed;
    }

        private void exitApp() {
            this.midlet.notifyDestroyed();
        }



    /**
     * Back ends the MIDlet, and Delete passes the value -8 to the search field.
     */
    public final void onResult(ImageLabel command) {
        if (command == this.backCommand) {
            exitApp ();
        } else if (command == this.deleteCommand) {
            this.searchField.setValue(-8);
        }
    }

        /**
         * Chooses between moving within the loaded list and a full lookup. Example: with query
         * "apple" and text "apt" the first letters agree, so the current list is scanned for a
         * word starting with "apt". A hit at row 50 of 100 (margin 10) only moves the selection, a
         * hit at row 3 starts a mode 1 fetch, and no hit does nothing. A new first letter, an
         * empty text or the same text runs a mode 0 search.
         */
        private void search(String text) {
            if (text.length() > 0 && !text.equals(iDic.dic.query)) {
                boolean sameStart = text.charAt(0) == iDic.dic.query.charAt(0);
                if (sameStart) {
                    int newMode;
                    if ((newMode = this.classifyResult (findWordIndex (text))) > -1) {
                        this.mode = newMode;
                        this.startLookup(text);
                    }

                    return;
                }
            }

            this.mode = 0;
            this.startLookup(text);
        }

        // maps a list index to the lookup mode: 1 near the top, 2 near the bottom, -1 otherwise
        private int classifyResult(int index) {
            if (index > -1) {
                if (index <= this.edgeMargin) {
                    index = 1;
                } else if (index > this.wordList.getItemCount() - this.edgeMargin) {
                    index = 2;
                } else {
                    index = -1;
                }
            }

            return index;
        }

        // selects the first matching word in the list and returns its index, or -1
        private int findWordIndex(String prefix) {
            // With no pendingWord, lowercased list words are matched against prefix, which is not
            // itself lowercased, and a hit stores prefix as iDic.dic.query. Otherwise the exact
            // pendingWord is sought and cleared once found, so it steers only one reload.
            if (this.pendingWord.length() < 1) {
                int count;
                if (prefix.length() > 0) {
                    String[] words;
                    count = (words = this.wordList.items).length;

                    for (int i = 0; i < count; ++i) {
                        String lowerWord = words[i].toLowerCase();
                        if (lowerWord.startsWith(prefix)) {
                            iDic.dic.query = prefix;
                            this.wordList.selectedIndex = i;
                            return i;
                        }
                    }
                }
            } else {
                String target = this.pendingWord;
                String[] words;
                int count = (words = this.wordList.items).length;

                for (int i = 0; i < count; ++i) {
                    if (words[i].equals(target)) {
                        this.wordList.selectedIndex = i;
                        this.pendingWord = "";
                        return i;
                    }
                }
            }

            return -1;
        }

        /**
         * Unlike startBrowse, this stores the text as query, which the worker's mode 0 lookup and
         * the reselect in modes 1 and 2 then read.
         */
        private void startLookup(String text) {
            iDic.dic.query = text;
            // Spinning starts before the worker, whose end stops it.
            this.beginSpinning();
            this.worker = new Thread(this);
            this.worker.start();
            this.repaint();
        }

        /**
         * Starts the worker without touching the query, so a page fetch reselects by pendingWord.
         */
        private void startBrowse() {
            this.beginSpinning();
            this.worker = new Thread(this);
            this.worker.start();
            this.repaint();
        }

        private void lookupText(String text) {
            char[] chars;
            if ((chars = text.toCharArray()).length > 0) {
                String[][] found;
                if ((found =  iDic.dic.seek(chars)) != null) {
                    this.wordList.clearItems();
                    this.wordList.setItems(found[0], found[1]);
                }
                // seek gives null when the letter's words are already in the list, so the match
                // is sought either way.
                this.findWordIndex (iDic.dic.query);
            } else {
                // An empty text loads the first page without clearing the list first, and selects
                // index entryCount.
                String[][] firstPage;
                this.wordList.setItems((firstPage = iDic.dic.first())[0], firstPage[1]);
                this.wordList.selectedIndex = iDic.dic.entryCount;
            }
        }

        // serial check

        private static boolean isTrialExpired() {
            boolean expired = false;
            // Registered users never expire. Otherwise the result depends on recordAttempt.
            if (!iDic.security.registered) {
                if (iDic.security.recordAttempt()) {
                    expired = true;
                }
            }

            return expired;
        }

        /**
         * Opening a meaning is gated: when isTrialExpired reports true, the serial form is shown
         * and no worker starts.
         */
        private void startSearch() {
            if (isTrialExpired()) {
                SerialForm form;
                (form = new SerialForm(this.display, this.midlet, this)).show();
            } else {
                this.mode = 3;
                this.beginSpinning();
                this.worker = new Thread(this);
                this.worker.start();
                this.repaint();
            }
        }

        /**
         * On the list, a move near either edge pages and a plain confirm (neither flag set) opens
         * the meaning. On the search field, a text change runs search, and a confirm opens the
         * serial form for the text "###", clearing it first, or otherwise opens the meaning of the
         * selected word.
         */
        public final void onWidgetAction(BaseWidget widget, boolean changed, boolean moved) {
            if (widget != this.searchField) {
                if (moved) {
                    int newMode;
                    if ((newMode = this.classifyResult(this.wordList.selectedIndex)) > -1) {
                        // Remembered so the reselect after the new page lands on the same word.
                        this.pendingWord = this.wordList.getSelectedItem();
                        this.mode = newMode;
                        this.startBrowse();
                    }
                } else if (!changed) {
                    this.startSearch();
                }

            } else {
                if (changed) {
                    this.search(this.searchField.getText());
                    this.onAction();
                } else if (!moved) {
                    if (this.searchField.getText().equals("###")) {
                        this.searchField.setText("");
                        SerialForm form;
                        (form = new SerialForm(this.display, this.midlet, this)).show();
                    } else {
                        this.startSearch();
                    }

                }
            }
        }
    }
