/*
 * Keeps the trade password in memory, AES-encrypted with a key generated once per process, and
 * decides whether it has expired after the app returns from the background. Callers record the
 * time when the app goes to the background and set isFromBackground; checkPwdIsUnavailable then
 * compares the elapsed time with a 30-minute limit. saveTradePWD stores Base64 of a random IV
 * followed by the ciphertext, and getTradePWD reverses this, returning null on any failure. The
 * key and the encrypted value both live only in static fields.
 */
package com.melrelix.hbstockwarning.tools;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 交易密码控制器
 */
public class TradePwdController {
    public static final String TAG = "TradePwdController";

    //是否从后台切换回来
    public static boolean isFromBackground = false;

    // 切换到后台时记录的时间，用于判断从后台切换回来后是否超时
    private static long recordTime;
    // 超时时间30分钟（已过这个时间可以判断为需要输入交易密码了），用毫秒表示
    private static int TIME_OUT = 30 * 60 * 1000;

    private static String tradePWD;

    private static final String PWD_CIPHER = "AES/CBC/PKCS5Padding";
    private static final int PWD_IV_LENGTH = 16;

    /**
     * Created lazily on first use and never persisted; synchronized stops two concurrent first
     * calls from generating different keys.
     */
    private static SecretKey pwdKey;

    private static synchronized SecretKey getPwdKey() throws GeneralSecurityException {
        if (pwdKey == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, new SecureRandom());
            pwdKey = generator.generateKey();
        }
        return pwdKey;
    }

    public static long getRecordTime() {
        return recordTime;
    }

    public static void setRecordTime(long recordTime) {
        TradePwdController.recordTime = recordTime;
    }

    /**
     * 记录切换到后台的时间（仅标示用）
     */
    public static void recordCurrentTime() {
        long time = System.currentTimeMillis();
        setRecordTime(time);

    }

    /**
     * 从后台切换回来时，若距记录时间超过30分钟，则交易密码失效
     */
    public static boolean checkPwdIsUnavailable() {
        // This local shadows the static field of the same name and becomes the return value.
        boolean isFromBackground = false;

        if (TradePwdController.isFromBackground) {
            // The flag and recordTime are both reset, so a second call returns false until the
            // flag is set again.
            TradePwdController.isFromBackground = false;
            // 判断时间差
            long currentTime = System.currentTimeMillis();
            long offsetTime = currentTime - TradePwdController.getRecordTime();

            setRecordTime(0);
            // Example: recorded at 1,000,000 with now at 2,800,001 gives 1,800,001 ms, which is
            // over the limit, so the result is true. A clock set backwards gives an offset ≤ 0,
            // also true. With nothing recorded, recordTime is 0, so the offset is the whole
            // current time and the password expires.
            if (offsetTime <= 0 || offsetTime > TIME_OUT) {
                // 系统时间有可能被人为调整过，这种情况视为无效
                isFromBackground = true;
            }
        }
        return isFromBackground;
    }

    public static void saveTradePWD(String pwd) {
        saveEncryTradePWD(pwd);
    }

    private static void saveEncryTradePWD(String pwd) {
        // 加密存储
        if (pwd == null) {
            tradePWD = null;
            return;
        }
        try {
            // A fresh 16-byte IV on each save makes the same password encrypt differently every
            // time.
            byte[] iv = new byte[PWD_IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(PWD_CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, getPwdKey(), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(pwd.getBytes("UTF-8"));
            // Layout: IV, then ciphertext. Example: a 6-byte password pads to 16 ciphertext bytes,
            // giving 32 bytes, which is 44 Base64 characters.
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            tradePWD = Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // On any failure no password is kept, rather than an older one.
            tradePWD = null;
        }
    }

    public static void deleteTradePWD() {
        tradePWD = null;
    }

    public static String getTradePWD() {
        return getDecryPwd(tradePWD);
    }

    private static String getDecryPwd(String encryPwd) {
        if (encryPwd == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encryPwd, Base64.NO_WRAP);
            // Data no longer than the IV cannot hold ciphertext.
            if (data.length <= PWD_IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(PWD_CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, getPwdKey(),
                    new IvParameterSpec(data, 0, PWD_IV_LENGTH));
            byte[] dec = cipher.doFinal(data, PWD_IV_LENGTH, data.length - PWD_IV_LENGTH);
            return new String(dec, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkPwdIsAvaiable() {
        // Decrypts on every call, and the result, which may be null, is judged by
        // StringUtils.isEmpty.
        return !StringUtils.isEmpty(getTradePWD());
    }

    public static boolean checkPwdIsUnavaiable() {
        return !checkPwdIsAvaiable();
    }

}
