/*
 * Builds a registration form with two parts: a read-only unlock code formatted from
 * iDic.security.serial, and five numeric fields that together hold a 25-digit key prefilled from
 * iDic.security.key. Save zero-pads each field to five digits and passes the joined key to
 * iDic.security.verifyKey. If registered turns true, Save stores the key with
 * TrialLicense.writeKey and returns to the listener after a success alert; otherwise it shows an
 * invalid-serial alert. Back routes through goBack, and the Save command is offered only while
 * unregistered.
 */
package unnamed;

import com.sm3.iDic;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class SerialForm extends Form implements Controller, CommandListener {

    private Display display;

    private MIDlet midlet;

    private Controller listener;

    private boolean verified = false;

    private Command saveCommand = new Command("Save", Command.OK, 0);

    private Command backCommand = new Command("Back", Command.BACK, 1);

    private TextField unlockField;

    /**
     * Constraint 2 is TextField.NUMERIC, so each field takes at most five digits; only the first
     * field has a label.
     */
    private TextField[] serialFields = { new TextField("Serial Code : ", "", 5, 2),
                                         new TextField("", "", 5, 2),
                                         new TextField("", "", 5, 2),
                                         new TextField("", "", 5, 2),
                                         new TextField("", "", 5, 2) };

    public SerialForm(Display Display, MIDlet Owner, Controller Listener) {
        super("Enter Serial No.");
        display = Display;
        listener = Listener;
        midlet = Owner;

        String unlockCode = iDic.security.serial;
        String serialValue = iDic.security.key;

        int fieldLength = serialFields.length;
        // A non-empty stored key must have at least 25 characters, because field i takes
        // characters 5i to 5i+4, so the third field gets indices 10 to 14.
        if (!serialValue.equals("")) {
            for (int i = 0; i < fieldLength; i++) {
                int base = i * 5;
                serialFields[i].setString(serialValue.substring(base, base + 5));
            }
        }

        unlockField = new TextField("Unlock Code : ", formatSerial(unlockCode), 100, TextField.UNEDITABLE);
        append(unlockField);

        int fieldCount = serialFields.length;
        for (int i = 0; i < fieldCount; i++) {
            append(serialFields[i]);
        }

        if (!iDic.security.registered) {
            addCommand(saveCommand);
        }

        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void show() {
        display.setCurrent(this);
    }

    /**
     * Controller callbacks that this form leaves empty.
     */
    public final void addObserver(Controller Listener) {
    }

    public final void notifyObservers() {
    }

    private void goBack() {
        // While verified is false, Back registers this form with the listener through addObserver
        // and goes no further.
        if (!verified) {
            listener.addObserver(this);
            return;
        }
        if (listener != null && iDic.security.registered) {
            return;
        }
        midlet.notifyDestroyed();
    }

    private static String padLeft(String Serial, int Length) {
        // Example: padLeft("42", 5) gives "00042"; a string already Length long or longer is
        // returned unchanged.
        int serialLen = Serial.length();
        StringBuffer padded = new StringBuffer();

        if (serialLen < Length) {
            int deficit = Length - serialLen;
            for (int j = 0; j < deficit; j++) {
                padded.append("0");
            }
        }

        padded.append(Serial);
        return padded.toString();
    }

    public final void commandAction(Command Command, Displayable Event) {
        Alert alert;

        if (Command.equals(saveCommand)) {
            StringBuffer rebuilt = new StringBuffer();

            int fieldCount = serialFields.length;
            for (int i = 0; i < fieldCount; i++) {
                String fragment = serialFields[i].getString();
                // Any empty field ends Save with no alert and no verification.
                if (fragment.length() <= 0) {
                    return;
                }
                rebuilt.append(padLeft(fragment, 5));
            }

            try {
                // Only the registered flag after verifyKey decides which alert follows; exceptions
                // from verifying or writing are swallowed and show no alert at all.
                iDic.security.verifyKey(rebuilt.toString());
                if (iDic.security.registered) {
                    TrialLicense.writeKey(rebuilt.toString());
                }
                if (!iDic.security.registered) {
                    alert = new Alert("Wrong Serial !!!", "Invalid Serial No.", null, AlertType.INFO);
                    display.setCurrent(alert);
                } else {
                    alert = new Alert("Congratulation !!!", "Thanks for registering...", null, AlertType.INFO);
                    // After the success alert the display goes to the listener, which is cast and
                    // so must be a Displayable.
                    display.setCurrent(alert, (Displayable) listener);
                }
            } catch (Exception RecordStoreErr) {
            }

            return;
        }

        if (Command.equals(backCommand)) {
            goBack();
            return;
        }

        // Any command other than Save or Back shows the invalid-serial alert.
        alert = new Alert("Wrong Serial !!!", "Invalid Serial No.", null, AlertType.INFO);
        display.setCurrent(alert);
    }

    private static String formatSerial(String Serial) {
        // Groups the serial in fives after "W1-", so "ABCDEFGHIJKL" becomes "W1-ABCDE-FGHIJ-KL";
        // the last character, a dash, is always cut, so an empty serial gives "W1".
        String prefix = "W1-";
        int total = Serial.length();
        for (int i = 0; i < total; i += 5) {
            int start = i;
            int end = i + 5 > total ? total : i + 5;
            prefix = prefix + Serial.substring(start, end) + "-";
        }

        String trimmed = prefix.substring(0, prefix.length() - 1);
        return trimmed;
    }

}
