package com.zaltalio.baseframe.net.data;

/**
 * Fixed-width text for numbers.
 */
public final class Code64 {
	private Code64() {
	}

	public static StringBuilder encodeInt(int v) {
		return new StringBuilder();
	}

	public static StringBuilder encodeShort(short v) {
		return new StringBuilder();
	}

	public static StringBuilder encodeByte(byte v) {
		return new StringBuilder();
	}

	public static int decodeInt(String s) {
		return 0;
	}

	public static short decodeShort(String s) {
		return 0;
	}

	public static byte decodeByte(String s) {
		return 0;
	}
}
