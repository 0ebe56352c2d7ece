package idna;

import codec.StringCodec;

import domain.Domain;

public abstract class Punycode {

	// Bias adaptation after each encoded delta
	public static int adaptBias(int delta_, int numpoints, boolean firsttime) {
		int delta = firsttime ? (delta_ / 700) : (delta_ / 2);
		int threshold = 455;
		delta += delta / numpoints;
		int k = 0;

		while (delta > threshold) {
			delta /= 35; // base - t_min
			k += 36; // base
		}

		return k + (delta * 36) / (delta + 38);
	}

	// Maps a digit value 0..35 to 'a'..'z' or '0'..'9'
	public static int encodeDigit(int d) {
		// Digits 0..25 map to 'a'..'z' and 26..35 map to '0'..'9'. Example: 27 + 22 = 49, which is
		// '1'.
		if (d < 26) {
			return d + 97; // 'a'
		} else if (d < 36) {
			return d + 22; // '0' - 26
		}
		throw new IllegalStateException("unexpected digit: " + d);
	}


	public static final Domain acePrefix = StringCodec.encode("xn--");

}
