package idna;

import tables.CharTable;

/** A character pair is just two characters right next to each other. combineChars() packs such
 *  a pair into a single integer. */

public abstract class CharPairs {

	/**
	 * Reads input at i and i+1, so i+1 must be below input.length(). Example: "ab" gives (97 << 7)
	 * + 98 = 12514.
	 */
	public static final int combineChars(int i, String input) {
		int a = input.charAt(i+0);
		int b = input.charAt(i+1);

		return (a << 7) + b;
	}

	public static final CharTable table = new CharTable(6);

}
