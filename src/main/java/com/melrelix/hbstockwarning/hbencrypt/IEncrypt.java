/*
 * Declares a single method that turns one string into its encrypted form.
 */
package com.melrelix.hbstockwarning.hbencrypt;

public interface IEncrypt {

    /**
     * 加密
     */
    String encrypt(String inString);
}
