package com.melrelix.hbstockwarning.hbencrypt;

/**
 * The same signing and 3DES scheme as com.melrelix.hbstockwarning.encrypt.PlatformCommonCrypt, under
 * the package that SPUtils and the update kit import.
 */
public class PlatformCommonCrypt extends com.melrelix.hbstockwarning.encrypt.PlatformCommonCrypt {
}
