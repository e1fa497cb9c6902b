package com.zaltalio.baseframe.net.data;

/**
 * Fixed-width text for numbers: the two's-complement bits written as base-64 digits, most
 * significant first, 6 characters for an int, 3 for a short and 2 for a byte. The alphabet holds
 * no line break, so a run of codes fits in one line, and it must never change, as saved games
 * keep these codes.
 */
public final class Code64 {
	private static final String DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

	private Code64() {
	}

	public static StringBuilder encodeInt(int v) {
		return encode(v & 0xFFFFFFFFL, 6);
	}

	public static StringBuilder encodeShort(short v) {
		return encode(v & 0xFFFF, 3);
	}

	public static StringBuilder encodeByte(byte v) {
		return encode(v & 0xFF, 2);
	}

	public static int decodeInt(String s) {
		return (int) decode(s, 6);
	}

	public static short decodeShort(String s) {
		return (short) decode(s, 3);
	}

	public static byte decodeByte(String s) {
		return (byte) decode(s, 2);
	}

	private static StringBuilder encode(long bits, int width) {
		char[] c = new char[width];
		for (int i = width - 1; i >= 0; i--) {
			c[i] = DIGITS.charAt((int) (bits & 63));
			bits >>>= 6;
		}
		return new StringBuilder().append(c);
	}

	/** Reads the first width characters; a short text or a character outside the alphabet throws. */
	private static long decode(String s, int width) {
		if (s.length() < width) {
			throw new IllegalArgumentException("Code64: " + s);
		}
		long v = 0;
		for (int i = 0; i < width; i++) {
			int d = DIGITS.indexOf(s.charAt(i));
			if (d < 0) {
				throw new IllegalArgumentException("Code64: " + s);
			}
			v = v * 64 + d;
		}
		return v;
	}
}
