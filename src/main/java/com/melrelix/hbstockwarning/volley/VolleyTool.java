/*
 * Loads key=value lines from the asset sloth.txt, decoded as GBK, into a map the first time get
 * runs, then answers every later lookup from that map. Only the first call's context is used.
 */
package com.melrelix.hbstockwarning.volley;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class VolleyTool {
    private static VolleyTool volleyTool;
    /**
     * 存储sloth.txt中的键值映射
     */
    public HashMap<String, String> hashMap = new HashMap<String, String>();

    /**
     * 构造函数
     *
     * @param context
     */
    private VolleyTool(Context context) {
        InputStreamReader in;
        try {
            in = new InputStreamReader(context.getResources().getAssets().open("sloth.txt"), "gbk");//获取文件名的文件输入流
            BufferedReader bf = new BufferedReader(in);
            String str;
            while ((str = bf.readLine()) != null) {
                // Splits on each "=", so "a=b=c" stores "b" under "a", and a repeated key keeps
                // its last value. A line with no "=" or an empty value throws here; the catch then
                // ends loading, and only the lines read so far remain.
                String temp[] = str.split("=");
                hashMap.put(temp[0], temp[1]);
            }
            bf.close();
            in.close();
        } catch (Exception e) {

        }
    }

    /**
     * 获取变量对应值
     *
     * @param key
     * @param context
     * @param path
     * @return
     */
    public static String get(String key, Context context, String path) {
        // The instance is kept even if loading stopped early, so later calls see the same partial
        // map and get null for any key not in it.
        if (volleyTool == null)
            volleyTool = new VolleyTool(context);
        String value = null;
        try {
            value = volleyTool.hashMap.get(key);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return value;
    }

}
