/*
 * The quote service's end of the SDK's Base93 number encoding (the client decodes with the native
 * libBase93 built from stubs/c/base93.c): non-negative integers in base 93, most significant digit
 * first, digits 0..92 = the characters 0x21..0x7F without ',' and '|'.
 */
package standin.quote;

final class Base93Codec {
	private static final int BASE = 93;

	private Base93Codec() {
	}

	static char digit(int v) {
		int c = v + 0x21;
		if (c >= ',') {
			c++;
		}
		if (c >= '|') {
			c++;
		}
		return (char) c;
	}

	static String encode(long value) {
		if (value < 0) {
			throw new IllegalArgumentException("Base93 carries non-negative numbers only: " + value);
		}
		StringBuilder sb = new StringBuilder();
		do {
			sb.append(digit((int) (value % BASE)));
			value /= BASE;
		} while (value > 0);
		return sb.reverse().toString();
	}

	static String encode(String decimal) {
		return encode(Long.parseLong(decimal));
	}

	static long decode(String text) {
		long v = 0;
		for (int i = 0; i < text.length(); i++) {
			int c = text.charAt(i);
			int d = c - 0x21;
			if (c > ',') {
				d--;
			}
			if (c > '|') {
				d--;
			}
			v = v * BASE + d;
		}
		return v;
	}
}
