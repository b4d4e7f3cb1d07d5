/*
 * Runs a trial-or-registered check for the application, with each value kept as the last record of
 * its own record store. At construction it reads the key and serial. If both are present, it
 * verifies the key against one derived from the serial. If no serial exists, it creates a random
 * 15-digit one and stores it with a zero counter; otherwise it loads the counter. recordAttempt
 * persists each increment and reports when the count goes past maxAttempts.
 */
package unnamed;

import java.util.Random;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

// Holds the serial number, the registration key and the launch counter,
// all kept in record stores
public final class TrialLicense {

  private int attempts = 0;
  /**
   * With attempts starting at 0, the 26th recordAttempt is the first to return true.
   */
  private int maxAttempts = 25;
  public boolean registered; // whether the stored key is valid
  public String serial;
  public String key;
  //Lookup table for key generation: the row is derived from the
  //position and digit, the column is the serial digit.
  private final int[][] checkTable =
          {
            {7, 3, 4, 2, 3, 5, 6, 1, 3, 2}, {5, 2, 3, 5, 1, 4, 4, 7, 6, 1},
            {5, 7, 6, 9, 0, 6, 4, 8, 6, 7}, {7, 3, 4, 5, 6, 1, 2, 9, 6, 3},
            {7, 8, 4, 7, 0, 6, 9, 6, 4, 0}, {1, 4, 5, 2, 3, 0, 6, 1, 4, 7},
            {0, 3, 9, 0, 1, 0, 3, 7, 8, 6}, {1, 3, 2, 4, 5, 3, 0, 6, 1, 4},
            {4, 7, 0, 6, 1, 4, 3, 1, 3, 1}, {3, 5, 1, 4, 0, 3, 1, 0, 6, 8}
          };

  //init the field and check to see if the registered key is valid
  public TrialLicense() {
    // When a key is present, attempts is loaded from storage only if verifyKey throws. A key under
    // five characters or with non-numeric length digits throws there, and the general catch then
    // loads the counter and leaves the license unregistered.
    key = readKey();
    serial = readSerial();
    try {
      if ((key.length() > 0) && (serial.length() > 0)) {
        verifyKey(key);
      } else if (serial.length() < 1) { //just perform defaults
        serial = randomSerial();
        // store the serial number firstly, then the attempt counter
        writeSerial(serial);
        writeCounter(String.valueOf(attempts));
        registered = false;
      } else {
        attempts = readCounter();
        registered = false;
      }
    } catch (NullPointerException e) {
      //store the serial number firstly, then the attempt counter
      writeSerial(serial);
      writeCounter(String.valueOf(attempts));
      registered = false;
    } catch (Exception e) {
      attempts = readCounter();
      registered = false;
    }
  }

  /**
   * Reads the record with the highest ID handed out so far; a missing record, non-numeric text or
   * a failed open gives 0.
   */
  private static int readCounter() {
    RecordStore rS = null;
    int ret = 0;
    try {
      rS = RecordStore.openRecordStore("rD005", true);
      final int nRecords = rS.getNextRecordID();
      ret = Integer.parseInt(new String(rS.getRecord(nRecords - 1)));
    } catch (Exception ignored) {
    } finally {
      try {
        rS.closeRecordStore();
      } catch (Exception ignored) {
      }
    }
    return ret;
  }

  /**
   * Key layout: the last character is a check digit, the four before it give keyLen, and the rest
   * is the body. registered is cleared first, so a failed check also revokes an earlier success.
   * It is set only if the body's digit sum matches and the whole key equals computeKey(serial,
   * keyLen).
   */
  public final void verifyKey(String currentKey) {
    String keyBody = "";
    int checksum = 0, keyLen = 0,
      length = currentKey.length();
    registered = false;
    if (length > 0) {
      checksum = Character.digit((currentKey.charAt((length - 1))), 10);
      keyLen = Integer.parseInt(currentKey.substring(length - 5, length - 1));
      keyBody = currentKey.substring(0, length - 5);
      boolean valid = hasValidChecksum(keyBody, checksum);
      if (valid && currentKey.equals(
              computeKey(serial, keyLen))) {
        key = currentKey; //a registered user
        registered = true;
      }
    }
  }

  /**
   * Character.digit gives -1 for a non-digit, which is added like any digit. Example: body "1234"
   * sums to 10, so the check digit must be 0.
   */
  private static boolean hasValidChecksum(String keyBody, int checksum) {
    int mod = 0, digits = 0, num, length;
    length = keyBody.length();
    for (int k = 0; k < length; k++) {
      num = keyBody.charAt(k);
      digits = Character.digit((char) num, 10);
      mod += digits;
    }
    // the digit sum of the key body modulo 10 must match the checksum
    if (checksum == mod % 10) {
      return true;
    }
    return false;
  }

  public final boolean recordAttempt() {
    attempts++;
    writeCounter(String.valueOf(attempts));
    if (attempts > maxAttempts) {
      return true;
    }
    return false;
  }

  /**
   * Deletes the newest record, if any, and adds the new value, so the store keeps the latest
   * count; other storage errors are dropped.
   */
  private static void writeCounter(String t) {
    RecordStore rS = null;
    byte[] bytes = t.getBytes();
    try {
      rS = RecordStore.openRecordStore("rD005", true);
      int nRecords = rS.getNextRecordID();
      try {
        rS.deleteRecord(nRecords - 1);
      } catch (InvalidRecordIDException ignored) {
      }
      rS.addRecord(bytes, 0, bytes.length);
    } catch (Exception ignored) {
    } finally {
      try {
        rS.closeRecordStore();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Each serial digit, at 1-based position k, adds one table entry from row (digit*k + keyLen) %
   * 10. The first five also add one from row (k + digit) % 10. Example: digit 3 at k=2 with keyLen
   * 12 uses rows 8 and 5, column 3. A 15-digit serial gives a 20-digit body, then keyLen in
   * decimal and a final digit.
   */
  private String computeKey(String serial, int keyLen) {
    StringBuffer finKey = new StringBuffer();
    int src, trg, tmp, src_len = serial.length();
    for (int k = 1; k <= src_len; k++) {
      src = Integer.parseInt((new StringBuffer("")).append(
              serial.charAt(k - 1)).toString());

      trg = ((src * k) + keyLen) % 10;
      tmp = checkTable[trg][src];
      finKey.append(tmp);

      if (k <= 5) {
        trg = ((k + src) % 10);
        tmp = checkTable[trg][src];
        finKey.append(tmp);
      }
    }
    tmp = 0;
    // Sums character codes, not digit values, of the body before taking the last decimal digit.
    for (int k = 0; k < finKey.length(); k++) {
      src = finKey.charAt(k);
      if (src != '-') {
        tmp += src;
      }
    }
    tmp = tmp % 10;
    finKey.append(keyLen).append(tmp);
    return finKey.toString();
  }

  /**
   * Returns an empty string when the store has no readable record, which the constructor treats as
   * no key.
   */
  private static String readKey() {
    RecordStore rS = null;
    String ret = "";
    try {
      rS = RecordStore.openRecordStore("rD003", true);
      final int nRecords = rS.getNextRecordID();
      ret = new String(rS.getRecord(nRecords - 1));
    } catch (Exception ignored) {
    } finally {
      try {
        rS.closeRecordStore();
      } catch (Exception ignored) {
      }
    }
    return ret;
  }

  private static String readSerial() {
    RecordStore rS = null;
    String ret = "";
    try {
      rS = RecordStore.openRecordStore("rD002", true);
      final int nRecords = rS.getNextRecordID();
      ret = new String(rS.getRecord(nRecords - 1));
    } catch (Exception ignored) {
    } finally {
      try {
        rS.closeRecordStore();
      } catch (Exception ignored) {
      }
    }
    return ret;
  }

  /**
   * Replaces the stored key with t without checking it; verifyKey is separate.
   */
  public static void writeKey(String t) {
    RecordStore rS = null;
    byte[] bytes = t.getBytes();
    try {
      rS = RecordStore.openRecordStore("rD003", true);
      int nRecords = rS.getNextRecordID();
      try {
        rS.deleteRecord(nRecords - 1);
      } catch (InvalidRecordIDException ignored) {
      }
      rS.addRecord(bytes, 0, bytes.length);
    } catch (Exception ignored) {
    } finally {
      try {
        rS.closeRecordStore();
      } catch (Exception ignored) {
      }
    }
  }

  private static void writeSerial(String t) {
    RecordStore rS = null;
    byte[] bytes = t.getBytes();
    try {
      rS = RecordStore.openRecordStore("rD002", true);
      int nRecords = rS.getNextRecordID();
      try {
        rS.deleteRecord(nRecords - 1);
      } catch (InvalidRecordIDException ignored) {
      }
      rS.addRecord(bytes, 0, bytes.length);
    } catch (Exception ignored) {
    } finally {
      try {
        rS.closeRecordStore();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * The remainder keeps the sign of nextInt, so Math.abs is needed to get a digit from 0 to 9.
   */
  private static String randomSerial() {
    Random r = new Random();
    StringBuffer serial = new StringBuffer(15);
    int tmp = 0;
    for (int k = 0; k < 15; k++) {
      tmp = Math.abs(r.nextInt() % 10);
      serial.append(tmp);
    }
    return serial.toString();
  }
}
