/*
 * Encrypts a string to AES bytes and decrypts such bytes back to a string, using the UTF-8 bytes
 * of the constant key and the provider's default AES mode and padding. Both methods build a new
 * Cipher on each call. On any exception they print the stack trace and return null.
 */
package com.drateto.variable.utility;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private static final String key = "AES_KEY_16_BYTES";
	
	/**加密**/
	public byte[] encrypt(String data){
		byte[] enCodeFormat = null;
		SecretKeySpec secretKeySpec;
		try {
			secretKeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			enCodeFormat = cipher.doFinal(data.getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return enCodeFormat;
	}
	
	/**解密**/
	public String decrypt(final byte[] pByte){
		String decryptStr = null;
		SecretKeySpec secretKeySpec;
		byte[] decryptByteArray;
		
		try {
			secretKeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			decryptByteArray = cipher.doFinal(pByte);
			decryptStr = new String(decryptByteArray,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return decryptStr;
	}
}
