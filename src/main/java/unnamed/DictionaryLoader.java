/*
 * Reads word lists from resources under /res/sm3/wordfinder/, decoding each one fully and
 * splitting it on "|". Each text piece ends at a "|", and any text after the last "|" is dropped.
 * readEntry finds one entry without splitting the whole file: it reads the offsets resource for
 * the start of the entry and the start of the next one, then decodes just that byte range.
 * dictionaryName must be set before any read. Every reader swallows errors, so a missing or broken
 * resource gives null or an empty result instead of an exception.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

public final class DictionaryLoader
{
    public String dictionaryName;
    
    private InputStream openResource(final String name) throws Exception {
        // Example: a name of "en" opens "/res/sm3/wordfinder/en.sm3dic".
        return this.getClass().getResourceAsStream(new StringBuffer().append("/res/sm3/wordfinder/").append(name).append(".sm3dic").toString());
    }
    
    // the offsets of a dictionary are kept in a resource named with a leading "1"
    private String[] readWordOffsets() throws Exception {
        // For a dictionary named "en" this reads the resource "1en".
        final String offsetsName = new StringBuffer().append("1").append(this.dictionaryName).toString();
        final ByteDecoder utf8Decoder = new ByteDecoder();
        InputStream inputStream = null;
        String[] offsets = null;
        final Vector<String> vector = new Vector<String>();
        try {
            inputStream = this.openResource(offsetsName);
            final byte[] all = new StreamReader(inputStream).readAll();
            final String text = utf8Decoder.decode(all);
            int start = 0;
            int end;
            // Example: "ab|cd|ef" gives "ab" and "cd"; "ef" has no closing "|" and is dropped.
            while ((end = text.indexOf("|", start)) > -1) {
                vector.addElement(text.substring(start, end));
                start = end + 1;
            }
            offsets = new String[vector.size()];
            vector.copyInto(offsets);
        }
        catch (Exception ex) {}
        finally {
            try {
                inputStream.close();
            }
            catch (Exception ex) {}
        }
        // Null if opening, reading or decoding failed. A failed open also makes close throw on
        // null, and that exception is caught.
        return offsets;
    }
    
    /**
     * Builds parallel arrays: result[0] holds each word's position as a decimal string ("0", "1",
     * …), and result[1] holds the word. Both are empty if the resource cannot be read.
     */
    public final String[][] readIndexedWords() throws Exception {
        int index = 0;
        final ByteDecoder byteDecoder = new ByteDecoder();
        final Vector words = new Vector();
        final Vector indexes = new Vector();
        InputStream inputStream = null;
        try {
            inputStream = this.openResource(this.dictionaryName);
            final byte[] all = new StreamReader(inputStream).readAll();
            final String text = byteDecoder.decode(all);
            int start = 0;
            int end;
            while ((end = text.indexOf("|", start)) > -1) {
                words.addElement(text.substring(start, end));
                indexes.addElement(Integer.toString(index));
                start = end + 1;
                ++index;
            }
        }
        catch (Exception ex) {}
        finally {
            try {
                inputStream.close();
            }
            catch (Exception ex) {}
        }
        // Sizing from words.size() keeps the two rows the same length, because each loop pass adds
        // to both vectors.
        final String[][] result = new String[2][words.size()];
        words.copyInto(result[1]);
        indexes.copyInto(result[0]);
        return result;
    }
    
    /**
     * Returns every "|"-terminated word in file order, or an empty array on failure.
     */
    public final String[] readWords() throws Exception {
        final ByteDecoder utf8Decoder = new ByteDecoder();
        final Vector<String> vector = new Vector<String>();
        InputStream inputStream = null;
        try {
            inputStream = this.openResource(this.dictionaryName);
            final byte[] all = new StreamReader(inputStream).readAll();
            final String text = utf8Decoder.decode(all);
            int start = 0;
            int end;
            while ((end = text.indexOf("|", start)) > -1) {
                vector.addElement(text.substring(start, end));
                start = end + 1;
            }
        }
        catch (Exception ex) {}
        finally {
            try {
                inputStream.close();
            }
            catch (Exception ex) {}
        }
        final String[] words = new String[vector.size()];
        vector.copyInto(words);
        return words;
    }
    
    public final String readEntry(final int index) throws Exception {
        final ByteDecoder utf8Decoder = new ByteDecoder();
        InputStream inputStream = null;
        String entry = null;
        try {
            final String[] offsets = this.readWordOffsets();
            // Example: offsets "10" and "16" give an entry of 16 - 10 - 1 = 5 bytes, so the "|"
            // ending the entry is left out. The last entry has no following offset, so asking for
            // it fails and returns null.
            final int start = Integer.parseInt(offsets[index]);
            final int length = Integer.parseInt(offsets[index + 1]) - start - 1;
            inputStream = this.openResource(this.dictionaryName);
            final StreamReader streamReader = new StreamReader(inputStream);
            // The range is copied into an array of exactly length bytes before decoding, so any
            // bytes beyond length in what readRange returns are not decoded.
            final byte[] range = streamReader.readRange(start, length);
            final byte[] entryBytes = new byte[length];
            System.arraycopy(range, 0, entryBytes, 0, length);
            entry = utf8Decoder.decode(entryBytes);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                inputStream.close();
            }
            catch (Exception ex) {}
        }
        // Null when the offsets cannot be read, an index is out of range, or the read fails. The
        // stack trace is printed.
        return entry;
    }
}
