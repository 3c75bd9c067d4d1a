package com.melrelix.hbstockwarning.encrypt;

/**
 * Single-method contract for string encryption; callers see only the returned string, so the
 * scheme can be swapped per implementation.
 */
public interface IEncrypt {

	/**
	 * 加密字符串
	 * @param value -- 要加密的字符串
	 * @return	-- 返回加密后的字符串
	 */
	public String encrypt(String value);
}
