/*
 * Checks that Code64 encodes every short in three characters, every byte in two and sample ints in
 * six, each decoding back to its value; pins a few exact encodings, and checks that a string with
 * a character outside the code throws IllegalArgumentException.
 */
package com.zaltalio.baseframe.net.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class Code64Test {
	@Test
	public void everyValueRoundTripsInItsWidth() {
		for (int v = Short.MIN_VALUE; v <= Short.MAX_VALUE; v++) {
			String s = Code64.encodeShort((short) v).toString();
			assertEquals(3, s.length());
			assertEquals(v, Code64.decodeShort(s));
		}
		for (int v = Byte.MIN_VALUE; v <= Byte.MAX_VALUE; v++) {
			String s = Code64.encodeByte((byte) v).toString();
			assertEquals(2, s.length());
			assertEquals(v, Code64.decodeByte(s));
		}
		for (int v : new int[] { Integer.MIN_VALUE, -123456789, -1, 0, 1, 47, 987654321, Integer.MAX_VALUE }) {
			String s = Code64.encodeInt(v).toString();
			assertEquals(6, s.length());
			// decodeInt reads only the first six characters, so trailing text is ignored.
			assertEquals(v, Code64.decodeInt(s + "rest"));
		}
		// saved games hold these codes: the alphabet must stay as it is
		assertEquals("AAAAAv", Code64.encodeInt(47).toString());
		assertEquals("D_____", Code64.encodeInt(-1).toString());
		assertEquals("P__", Code64.encodeShort((short) -1).toString());
		try {
			Code64.decodeInt("AA!AAA");
			fail();
		} catch (IllegalArgumentException e) {
			// not a code
		}
	}
}
