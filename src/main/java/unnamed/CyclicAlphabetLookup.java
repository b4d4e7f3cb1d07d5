/*
 * Parses definition strings into parallel arrays and selects the first one's alphabet and code. A
 * two-letter cursor holds an earlier and a current letter. first, previous, next and seek move it
 * cyclically and rebuild a joined entry list from the two letters' word files. lookup reads a
 * word's meaning from two files chosen by the word's first letter.
 */
package unnamed;

/**
 * Looks up dictionary entries by letter, cycling through the selected
 * alphabet.
 */
final public class CyclicAlphabetLookup {

    /**
     * Letter positions here become the numbers appended to file names, so the order of letters
     * matters.
     */
    private char[] alphabet;

    private String suffix;

    /**
     * Count of the earlier letter's entries from the last successful build, so also the index
     * where the current letter's entries start; a failed build leaves the old value.
     */
    public int entryCount;

    /**
     * Slot 0 is the earlier letter, slot 1 the current one; navigation keeps slot 0 as the
     * predecessor of slot 1, wrapping around the alphabet.
     */
    private char[] cursor = new char[2];

    private String[] names = null;

    private String[] alphabets = null;

    private String[] codes = null;

    private int[] categories = null;

    /**
     * -1 before init, so the first select always loads an alphabet and code.
     */
    private int currentIndex = -1;

    public String query = "";

    public CyclicAlphabetLookup(String[] definitions) {
	init(definitions);
    }

    /**
     * Returns the letter's first position in the selected alphabet, or -1 when it is absent.
     */
    private int indexOfLetter(char letter) {
	char[] array = alphabet;
	int index = 0;
	int length = array.length;

	while ((index < length) && (letter != array[index]))
	    index++;
	if (index == length)
	    index = -1;

	return index;
    }

    private static int indexOfChar(char[] chars, char c, int cursor) {
	int result = -1;
	int length = chars.length;

	for (int i = cursor; i < length; i++) {
	    if (chars[i] == c) {
		result = i;
		break;
	    }
	}
	return result;
    }

    /**
     * Loads "201" + suffix + position for cursor[0], then for cursor[1], and joins them with the
     * earlier letter first: with alphabet "abc", code "xyz" and cursor {'a','b'} it reads 201xyz0
     * then 201xyz1. Any exception yields null.
     */
    private String[][] buildEntries() {
	String[] ids = null;
	String[] words = null;

	try {
	    StringBuffer fileName = new StringBuffer("201");
	    fileName.append(suffix);

	    int length = fileName.length();

	    fileName.append(indexOfChar(alphabet, cursor[0], 0));

	    DictionaryLoader loader = new DictionaryLoader();
	    loader.dictionaryName = fileName.toString();
	    String[][] earlier = loader.readIndexedWords();

	    fileName.setLength(length);
	    fileName.append(indexOfChar(alphabet, cursor[1], 0));

	    loader.dictionaryName = fileName.toString();
	    String[][] current = loader.readIndexedWords();

	    // Slot 0 holds ids and slot 1 words; the length of slot 0 is used as the count for both.
	    int earlierCount = earlier[0].length;
	    int currentCount = current[0].length;
	    entryCount = earlierCount;

	    words = new String[earlierCount + currentCount];
	    ids = new String[earlierCount + currentCount];

	    System.arraycopy(earlier[1], 0, words, 0, earlierCount);
	    System.arraycopy(earlier[0], 0, ids, 0, earlierCount);

	    System.arraycopy(current[1], 0, words, earlierCount, currentCount);
	    System.arraycopy(current[0], 0, ids, earlierCount, currentCount);

	} catch (Exception e) {
	    return null;
	}

	// The words come first in the result and their ids second.
	return new String[][] { words, ids };
    }

    /**
     * Moves to the start of the alphabet and returns the entries for the first
     * letter.
     */
    public final String[][] first() {
	// Places the last letter before the first, so with "abc" the cursor becomes {'c','a'}.
	String[][] result = null;
	cursor[0] = alphabet[alphabet.length - 1];
	cursor[1] = alphabet[0];
	result = buildEntries();
	query = String.valueOf(alphabet[0]);
	return result;
    }

    /**
     * Shifts back one letter: the old cursor[0] becomes current and its predecessor becomes
     * earlier; with "abc", {'a','b'} becomes {'c','a'}.
     */
    public final String[][] previous() {
	String[][] result = null;

	char currentChar = cursor[0];
	int index = indexOfLetter(currentChar);
	int previous = 0;

	if (index == 0) {
	    previous = alphabet.length - 1;
	} else {
	    previous = index - 1;
	}

	cursor[0] = alphabet[previous];
	cursor[1] = currentChar;
	result = buildEntries();

	return result;
    }

    /**
     * Shifts forward: the old cursor[1] becomes earlier and its successor becomes current; with
     * "abc", {'b','c'} becomes {'c','a'}.
     */
    public final String[][] next() {
	String[][] result = null;

	char currentChar = cursor[1];
	int index = indexOfLetter(currentChar);
	int next = 0;

	if (index == (alphabet.length - 1)) {
	    next = 0;
	} else {
	    next = index + 1;
	}

	cursor[0] = currentChar;
	cursor[1] = alphabet[next];
	result = buildEntries();

	return result;
    }

    /**
     * Makes chars[0] the current letter, reading only that element. Returns null with no change
     * when it is already current or not in the alphabet; when it equals cursor[0] the effect
     * matches previous().
     */
    public final String[][] seek(char[] chars) {
	String[][] result = null;

	if (chars[0] == cursor[0]) {
	    char currentChar = chars[0];
	    int index = indexOfLetter(currentChar);
	    int previous = 0;

	    if (index == -1) {
		return null;
	    }

	    if (index == 0) {
		previous = alphabet.length - 1;
	    } else {
		previous = index - 1;
	    }

	    cursor[0] = alphabet[previous];
	    cursor[1] = currentChar;
	    result = buildEntries();

	} else if (chars[0] == cursor[1]) {
	    // already positioned on this letter
	} else {
	    char currentChar = chars[0];
	    int index = indexOfLetter(currentChar);
	    int previous = 0;

	    if (index == -1) {
		return null;
	    }

	    if (index == 0) {
		previous = alphabet.length - 1;
	    } else {
		previous = index - 1;
	    }

	    cursor[0] = alphabet[previous];
	    cursor[1] = currentChar;

	    result = buildEntries();

	}
	return result;
    }

    /**
     * Returns the meaning of the word with this id, read from the files of the word's first letter.
     */
    public final String lookup(int wordId, String word) {
	String result = null;
	StringBuffer meaning = new StringBuffer();
	// An empty word throws here, outside the try, instead of returning null.
	char c = word.charAt(0);
	char letter = Character.toLowerCase(c);

	// Advances to the first a-z character; if there is none the last character is used, so "12" is
	// looked up with '2'.
	int i = 0;

	if (letter == '£') {
	    letter = 'l';
	}

	// skip leading characters that are not letters
	while (isNotLetter(letter) && (i + 1 < word.length())) {
	    i++;
	    c = word.charAt(i);
	    letter = Character.toLowerCase(c);
	}

	try {
	    // Reads "101" + suffix + position, then "601" + suffix + the same position; found parts
	    // are joined with a blank line after the first, and any exception leaves the result null.
	    StringBuffer fileName = new StringBuffer("101");
	    fileName.append(suffix).append(
		    indexOfChar(alphabet, letter, 0));
	    DictionaryLoader loader = new DictionaryLoader();
	    loader.dictionaryName = fileName.toString();
	    String entry = loader.readEntry(wordId);

	    if (entry != null) {
		meaning.append(" ").append(entry).append("\n\n ");
	    }

	    fileName.setLength(0);

	    fileName.append("601").append(suffix).append(
		    indexOfChar(alphabet, letter, 0));
	    loader.dictionaryName = fileName.toString();

	    String secondEntry = loader.readEntry(wordId);

	    if (secondEntry != null) {
		meaning.append(secondEntry);
	    }
	    result = meaning.toString();
	} catch (Exception e) {
	    // lookup failures leave the result null
	}

	return result;
    }

    /**
     * Returns true if the character is not a lowercase ASCII letter.
     */
    private static boolean isNotLetter(char c) {
	boolean result = false;
	switch (c) {
	case 'a':
	case 'b':
	case 'c':
	case 'd':
	case 'e':
	case 'f':
	case 'g':
	case 'h':
	case 'i':
	case 'j':
	case 'k':
	case 'l':
	case 'm':
	case 'n':
	case 'o':
	case 'p':
	case 'q':
	case 'r':
	case 's':
	case 't':
	case 'u':
	case 'v':
	case 'w':
	case 'x':
	case 'y':
	case 'z':
	    result = false;
	    break;
	default:
	    result = true;
	}

	return result;
    }

    /**
     * Each definition is laid out as category digit, three-character code, name, '^', alphabet:
     * "2xyzName^abc" gives 2, "xyz", "Name" and "abc". A definition without '^' or under four
     * characters throws, as does an empty array at select(0).
     */
    private void init(String[] definitions) {
	int length = definitions.length;
	names = new String[length];
	codes = new String[length];
	alphabets = new String[length];
	categories = new int[length];

	for (int i = 0; i < length; i++) {
	    String entry = definitions[i];

	    int endNameIndex = entry.indexOf("^");
	    char categoryDigit = entry.charAt(0);
	    categories[i] = Character.digit(categoryDigit, 10);
	    codes[i] = entry.substring(1, 4);
	    names[i] = entry.substring(4, endNameIndex);
	    alphabets[i] = entry.substring(endNameIndex + 1);
	}
	select(0);
    }

    /**
     * Changes alphabet and code only for a new index; the cursor is left as it is.
     */
    private void select(int index) {
	if (currentIndex != index) {
	    currentIndex = index;
	    alphabet = alphabets[index].toCharArray();
	    suffix = codes[index];
	}
    }

    public final int getCategory() {
	return categories[currentIndex];
    }

}
