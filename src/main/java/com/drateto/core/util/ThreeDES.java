package com.drateto.core.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES of the auth request body: DESede (EDE, three 8-byte keys), CBC, PKCS5 padding, with the
 * SDK's fixed key and IV. The quote service decrypts with the same key; its reply is decrypted
 * by the native RegisterRequest.TripleDES (libJNI_TripleDES), which uses the same scheme.
 */
public class ThreeDES {
	/** 24 bytes: K1 | K2 | K3 */
	private static final byte[] KEY = "DratetoQuoteAuth3DESKey!".getBytes();
	/**
	 * The IV must be exactly 8 bytes, the DES block size, or cipher init throws.
	 */
	private static final byte[] IV = "drateto8".getBytes();

	/**
	 * A new Cipher is made on each call, so no cipher state is shared between calls or threads.
	 */
	public byte[] encrypt(byte[] data) throws Exception {
		// Mode and padding must match the decrypting side, or the auth body cannot be read there.
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY)),
				new IvParameterSpec(IV));
		return cipher.doFinal(data);
	}
}
