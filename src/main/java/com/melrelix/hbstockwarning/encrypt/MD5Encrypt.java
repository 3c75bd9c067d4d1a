/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; a null input or a
 * digest failure yields an empty string instead of an exception.
 */
package com.melrelix.hbstockwarning.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要, 小写十六进制.
 */
public class MD5Encrypt {

	public static String getMd5Value(String value) {
		if (value == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 keeps each byte at two digits: byte -1 becomes 255 and prints
				// "ff", while the unmasked int would print "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
