/*
 * Wraps the private "share_data" SharedPreferences file with typed put and get helpers keyed by
 * the constants below. put and get pick the SharedPreferences method from the runtime type of the
 * value or the default, so the default passed to get decides both the type read and the cast the
 * caller must make. Writes go through SharedPreferencesCompat, which prefers apply and falls back
 * to commit. The name and password helpers build on put and get, and the password is stored in
 * encrypted form.
 */
package com.melrelix.hbstockwarning.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrelix.hbstockwarning.hbencrypt.PlatformCommonCrypt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SP存储Util
 */
public class SPUtils {
    private static final SharedPreferences sp = null;
    public static final String TAG = "SPUtils";
    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "share_data";
    /**
     * aapp版本号
     */
    public static final String KEY_VERSION = "soft_version";
    public static final String KEY_MAX_APPVERSION = "max_app_version";
    public static final String KEY_PROPERTY_GUIDE_SHOWN = "property_guide_shown";
    public static final String KEY_OPTIONAL_GUIDE_SHOWN = "optional_guide_shown";
    public static final String KEY_MARKET_GUIDE_SHOWN = "market_guide_shown";
    public static final String KEY_HOLD_SCREEN_BRIGHT = "hold_screen_bright";
    public static final String KEY_PUSH_VOICE = "push_voice";
    public static final String KEY_PUSH_SHAKE = "push_shake";
    public static final String KEY_PUSH_FORBID = "push_forbid";
    public static final String KEY_SHOW_TRADE_CONFIRM = "is_show_trade_confirm";
    public static final String KEY_IS_CLEAR_SEARCH_HISTORY = "is_clear_search_history";
    public static final String KEY_DONE_UPLOAD_NOTIFICATION_STYLE = "DONE_UPLOAD_NOTIFICATION_STYLE";

    public static final String KEY_GESTUREPWD = "gesture_pwd";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_PWD = "user_pwd";
    public static final String KEY_GESTUREPWD_CHECkED = "key_gesturepwd_checked";
    public static final String KEY_GESTUREPWD_ENABLE = "gesturepwd_enable";
    public static final String KEY_GESTUREPWD_VERIFY_REMAINNING_TIMES = "gesturepwdverify_remaining_times";
    public static final String KEY_GESTUREPWD_INIT_WARN_DISABLE = "gesture_pwd_init_warn_disable";
    public static final String KEY_SHOW_MSG_DIALOG = "is_show_msg_dialog";
    public static final String KEY_SHOW_APP_UPDATE_DIALOG = "is_show_app_update_dialog";
    public static final String KEY_USER_ID = "user_id";
    //极光推送后台动作ID
    public static final String KEY_PUSH_SET_ID = "push_set_id";
    //极光推送ID
    public static final String KEY_PUSH_BUILDER_ID = "push_builder_id";
    public static final String KEY_DEViCE_ID = "device_id";

    //极光推送用户 是否使用美国服务器
    public static final String KEY_PUSH_USA = "push_usa";
    public static final String KEY_ENVIRONMENT = "invironment";
    public static final String KEY_RED_SHOW_UP = "red_show_up";
    public static final String KEY_CONDIORDER_INTRO_DONE = "condiorder_intro_done";
    public static final String KEY_CONDIORDER_USED = "condiorder_used";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param key
     * @param object
     */
    public static void put(Context context, String key, Object object) {
        // Each call looks the file up by name rather than keeping a handle.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // object must not be null: no instanceof check matches null and the fallback calls
        // toString on it. Other types, such as Double, are stored as their toString text and so
        // read back only as a String.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     * context为空时返回默认值
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // With a null context no file is read and the default comes back unchanged.
        if (context == null)
        {
            HBECLog.d(TAG, "get null for key:" + key);
            return defaultObject;
        } else {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);

            // For example get(ctx, KEY_PUSH_SET_ID, -1) matches Integer and returns the stored
            // int, or -1 if the key is absent. A key stored under another type makes
            // SharedPreferences throw ClassCastException.
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
        }

        // Reached when the default is null or of a type not listed above, such as Double, so the
        // caller gets null rather than a value.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 仅记录日志，不清除数据
     *
     * @param context
     */
    public static void clear(Context context) {
        HBECLog.e("data", "删除所有数据数据");
    }

    /**
     * 查询某个key是否存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * @Description: 清除图表缓存数据
     */
    public static void clearChartCacheData(Context context, String tapeCode,
                                           int type) {
        HBECLog.i("data", "删除缓存数据 code=" + tapeCode);
        // Types 3, 4 and 5 append their number to the code, and any other type leaves it as is.
        // For tapeCode 000001 the removed key is 000001_4_times with type 4, and 000001_times with
        // type 1.
        switch (type) {
            case 3:
                tapeCode += "_3";
                break;
            case 4:
                tapeCode += "_4";
                break;
            case 5:
                tapeCode += "_5";
                break;
        }
        SPUtils.remove(context, tapeCode + "_" + "times");
    }

    /**
     * 存储用户名
     *
     * @param mName
     */
    public static void savedName(Context mContext, String mName) {
        SPUtils.put(mContext, KEY_USER_NAME, mName);
    }

    /**
     * 得到保存的用户名
     */
    public static String getSavedName(Context mContext) {
        // Returns "" when nothing is saved or the context is null.
        String savedName = (String) SPUtils.get(mContext,
                KEY_USER_NAME, "");

        return savedName;

    }

    /**
     * 存储密码
     *
     * @param mPassword
     */
    public static void savedPwd(Context mContext, String mPassword) {
        // The password is encrypted before it is stored, so this path writes only the encrypted
        // form.
        String savedPwd = PlatformCommonCrypt
                .encryptThreeDESECB(mPassword);
        SPUtils.put(mContext, KEY_USER_PWD, savedPwd);

    }

    /**
     * 得到保存的密码
     */
    public static String getSavedPwd(Context mContext) {
        String savedPwd = (String) SPUtils.get(mContext,
                SPUtils.KEY_USER_PWD, "");
        // An empty or absent value is returned as "" without being decrypted.
        if (StringUtils.isEmpty(savedPwd)) {
            return "";
        } else {
            return PlatformCommonCrypt
                    .decryptThreeDESECB(savedPwd);
        }

    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used, and reused for every write. It
         * stays null if Editor has no apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        private static Method findApplyMethod() {
            Method method = null;
            try {
                Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
                method = clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return method;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // apply writes to disk asynchronously. If the method is missing or invoking it throws,
            // commit writes synchronously instead, so the edit is still submitted.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }


}
