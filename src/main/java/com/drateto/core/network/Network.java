/*
 * Keeps one shared table of API base URLs for each connection type and builds request URLs from
 * it. getInstance creates the tables on first use. setNetworkType, or a Network.authStatus of -1,
 * later swaps the AUTH and ECHO entries. getServerIP joins the chosen URL for a type with a
 * version segment, using a per-type index that changeServerIndex advances. getAllServerIP flattens
 * the table to a string that restoreAllServerIP parses back, and getRandomIP picks one address by
 * weight.
 */
package com.drateto.core.network;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

/**
 *
 * 管理 api 伺服器位置
 */
public class Network {

    //測試機
    public static final String testUrl = "http://testing.example";

    //uat機
    public static final String uatUrl = "http://203.0.113.30:22016";

    //上海正式機
    public static final String shangHaiUrl = "http://203.0.113.10:22016";

    //圖城正式機
    public static final String tuchengUrl = "http://203.0.113.20:22016";

    //testing
    public static final int TESTING = 0;

    //uat
    public static final int UAT = 1;

    /**
     * Checked on every getInstance call, not just the first. While it is -1, AUTH and ECHO are
     * reset to the Tucheng URL each time, replacing whatever setNetworkType stored.
     */
    public static int authStatus = 0;

    public static final String AUTH = "auth";
    public static final String ECHO = "echo";

    public static final String TP = "tp";
    public static final String SH = "sh";
    public static final String SZ = "sz";
    public static final String HK = "hk";

    public static final String NF = "nf";

    private int networkType = TESTING;

    private static Network instance;

    /**
     * Maps a connection type such as AUTH or ECHO to its candidate base URLs. serverIndex holds
     * which of them getServerIP uses, and an absent entry means 0.
     */
    public Hashtable<String, String[]> server;
    public Hashtable<String, Integer> serverIndex;
    /**
     * Keyed by the URL array itself. Java arrays hash by identity, so a lookup only hits with the
     * very array instance passed to addServerIP, not an equal copy.
     */
    public Hashtable<String[], String[]> ipPriority;

    private Network(){}

    public static Network getInstance() {
        if(instance == null) {
            synchronized (Network.class) {
                if(instance == null) {
                    instance = new Network();
                    instance.server = new Hashtable<String, String[]>();
                    instance.serverIndex = new Hashtable<String, Integer>();
                    instance.ipPriority = new Hashtable<String[], String[]>();

                    //預設為 uat
                    instance.networkType = UAT;
                    // Both start at the Shanghai URL even though networkType is UAT; uatUrl is
                    // only used after setNetworkType.
                    instance.server.put(AUTH, new String[]{shangHaiUrl});
                    instance.server.put(ECHO, new String[]{shangHaiUrl});
                }
            }
        }
        if(authStatus == -1) {
            instance.server.put(Network.AUTH, new String[]{Network.tuchengUrl});
            instance.server.put(Network.ECHO, new String[]{Network.tuchengUrl});
        }
        return instance;
    }

    /**
     * 設定環境
     * @param mode - Network.TESTING, Network.UAT
     */
    public void setNetworkType(int mode) {
        // Any mode other than TESTING, not only UAT, selects uatUrl. Only the AUTH and ECHO
        // entries are replaced, and serverIndex is left as it is.
        instance.networkType = mode;
        if( mode == TESTING) {
            instance.server.put(AUTH, new String[]{testUrl});
            instance.server.put(ECHO, new String[]{testUrl});
        } else {
            instance.server.put(AUTH, new String[]{uatUrl});
            instance.server.put(ECHO, new String[]{uatUrl});
        }
    }

    public int getNetworkType() {
        return instance.networkType;
    }

    /**
     * Returns 0 for an unknown type. NetworkManager uses this count as the maximum number of
     * attempts for a request.
     */
    public int getServerIPSize(String serverType) {
        int ipSizes = 0;
        if(instance.server != null && instance.server.containsKey(serverType)) {
            String[] ips = instance.server.get(serverType);
            ipSizes = ips.length;
        }
        return ipSizes;
    }

    /**
     * 取得 api 伺服器位置
     * @param serverType - 連線類別
     */
    public String getServerIP(String serverType) {
        return getServerIP(serverType, "v1");
    }

    /**
     * Returns null when the table lacks the type or its array is empty. For example, AUTH with
     * urls {shangHaiUrl} and no stored index gives shangHaiUrl + "/v1".
     */
    public String getServerIP(String serverType, String version) {
        String url = null;
        if(instance.server != null) {

            // SZ shares the SH entry, so SZ needs no key of its own. This match ignores case, but
            // other types must match their key exactly.
            if(serverType.equalsIgnoreCase(SZ))
                serverType = SH;

            if(!instance.server.containsKey(serverType))
                return null;

            String[] urls = instance.server.get(serverType);

            int index = 0;
            if(instance.serverIndex.containsKey(serverType)) {
                index = instance.serverIndex.get(serverType);
            }

            if (serverType.equals(ECHO) || serverType.equals(AUTH)) {
                url = (urls.length < 1) ? null : (urls[index] + "/" + version);
            } else {
                url = (urls.length < 1) ? null : (urls[index] + "/" + version);
            }
        }
        return url;
    }

    /**
     * 切換 api 伺服器
     * @param serverType - 連線類別
     */
    public boolean changeServerIndex(String serverType) {
        // Advances round-robin: with 3 URLs and stored index 2, (2 + 1) % 3 gives 0. With no
        // stored index, a type with two or more URLs jumps to 1, because 0 was the implicit
        // default. The type must already have a server entry.
        if(instance.serverIndex.containsKey(serverType)) {
            String[] urls = instance.server.get(serverType);
            int index = instance.serverIndex.get(serverType);
            index++;
            index %= (urls.length);
            instance.serverIndex.put(serverType, new Integer(index));
        } else {
            String[] urls = instance.server.get(serverType);
            if(urls.length > 1) {
                instance.serverIndex.put(serverType, new Integer(1));
            } else {
                instance.serverIndex.put(serverType, new Integer(0));
            }
        }

        return true;
    }

    //儲存 ip
    public String getAllServerIP() {
        StringBuffer list = new StringBuffer();
        Enumeration<String> keys = instance.server.keys();
        while(keys.hasMoreElements()) {
            String serverName = keys.nextElement();
            list.append(serverName).append(";");

            String[] ips = instance.server.get(serverName);
            for (int i = 0; i < ips.length; i++) {
                list.append(ips[i]).append(",");
            }

            list.append("@");
        }

        return list.toString();
    }

    //reload 以前的 ip
    public void restoreAllServerIP(String allServerIP) {
        // Replaces both tables, so every stored index resets to 0; a null string changes nothing.
        // Each non-empty row needs a ';' followed by text, or tmp[1] is out of range.
        if(allServerIP != null) {
            // Splitting that format on @ puts the first server in row 0; the trailing comma is
            // ignored by split.
            String[] rows = allServerIP.split("@");
            int len = rows.length;
            instance.server = new Hashtable<String, String[]>(len);
            instance.serverIndex = new Hashtable<String, Integer>(len);
            //從第 0 列開始
            for (int i = 0; i < len; i++) {
                if(rows[i].length() == 0)
                    continue;
                String[] tmp = rows[i].split(";");
                String[] ips = tmp[1].split(",");
                instance.server.put(tmp[0], ips);
            }
        }
    }

    /**
     * 新增 server ip
     * @param serverName
     * @param ip
     * @param priority
     */
    public void addServerIP(String serverName, String[] ip, String[] priority) {
        instance.server.put(serverName, ip);
        //優先權與 ip 對應
        instance.ipPriority.put(ip, priority);
    }

    /**
     * Only accounts containing .sz map to SZ. Null, .sh, .hk and all others map to SH, and .sh
     * wins when both appear.
     */
    public String getServerName(String account) {
        String result = SH;

        if(account == null) {
            return SH;
        }

        if(account.contains(".sh")) {
            result = SH;
        } else if(account.contains(".sz")) {
            result = SZ;
        } else if(account.contains(".hk")) {
            result = SH;
        } else {
            result = SH;
        }

        return result;
    }

    /**
     * Fills a table where each IP appears as many times as its weight, then picks a uniform slot.
     * For ips {a, b} and priority {"1", "3"} the table is [a, b, b, b], so b wins 3 times in 4. A
     * total weight of 0 makes nextInt throw IllegalArgumentException.
     */
    public String getRandomIP(String[] ips, String[] priority) {
        String result = null;

        int size = 0;
        for (int i = 0; i < priority.length; i++) {
            size += Integer.parseInt(priority[i]);
        }

        String[] randomTable = new String[size];
        int index = 0;
        for (int i = 0; i < ips.length; i++) {
            for(int j = index; j < Integer.parseInt(priority[i])+index; j++) {
                randomTable[j] = ips[i];
            }
            index += Integer.parseInt(priority[i]);
        }

        Random random = new Random();
        int irandom = random.nextInt(size);
        result = randomTable[irandom];

        return result;
    }

    public void changeServerIP(String key, String ip) {
        String[] ips = instance.server.get(key);
        String[] prioritys = instance.ipPriority.get(ips);

        for(int i = 0; i < ips.length; i++) {
            if(!ips[i].equals(ip)) {
                instance.server.put(key, ips);
                instance.ipPriority.put(ips, prioritys);
            }
        }
    }
}
