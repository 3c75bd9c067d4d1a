/*
 * Gives static helpers that hash or encrypt UTF-8 text: sha1 returns 40 lowercase hex digits, and
 * the 3DES pair turns text into Base64 ciphertext and back, each building a fresh Cipher per call
 * with the key from key(). None of them throws: a null input returns "" at once, and any exception
 * from the JCA or Base64 is logged under TAG and also turned into "", so callers cannot tell a
 * failure from an empty result.
 */
package com.melrelix.hbstockwarning.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.melrelix.hbstockwarning.tools.HBECLog;

/**
 * 请求参数的签名 (_appSign_: SHA-1, 小写十六进制) 与加密 (_appCrypt_: 3DES/ECB/PKCS5Padding, Base64);
 * 也用于本地保存的登录密码. com.melrelix.hbstockwarning.hbencrypt.PlatformCommonCrypt 也走这里.
 * 服务端用同一把密钥.
 */
public class PlatformCommonCrypt {

	private static final String TAG = "PlatformCommonCrypt";

	/** 3DES 密钥 (24 字节), 与服务端共用 */
	public static final String THREE_DES_KEY = "HBStockWarning@3DES#2016";

	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	public static String sha1(String value) {
		if (value == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// As in MD5Encrypt, each byte is taken as 0..255 so it prints as exactly two hex
				// digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			HBECLog.e(TAG, "sha1 " + e);
			return "";
		}
	}

	public static String encryptThreeDESECB(String value) {
		if (value == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key());
			return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			HBECLog.e(TAG, "encryptThreeDESECB " + e);
			return "";
		}
	}

	/** 解密失败返回 "" */
	public static String decryptThreeDESECB(String value) {
		// Empty input is answered with "" before any Base64 decoding or cipher setup.
		if (value == null || value.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key());
			// Base64 decoding must come before decryption because encryptThreeDESECB
			// Base64-encodes the cipher output; bad Base64 or bad padding lands in the catch and
			// returns "".
			return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			HBECLog.e(TAG, "decryptThreeDESECB " + e);
			return "";
		}
	}

	private static SecretKeySpec key() {
		// Cipher.init rejects a DESede key of the wrong length, so the constant's UTF-8 bytes must
		// stay 24 long or every encrypt and decrypt call returns "".
		return new SecretKeySpec(THREE_DES_KEY.getBytes(StandardCharsets.UTF_8), "DESede");
	}
}
