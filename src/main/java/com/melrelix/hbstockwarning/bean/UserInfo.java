/*
 * Holds the registration, login and securities-account-link flags in static fields, so one copy is
 * shared by the whole process and any code can read or change it; all three start as false.
 */
package com.melrelix.hbstockwarning.bean;

public class UserInfo {

    public static boolean isRegister() {
        return isRegister;
    }

    public static void setRegister(boolean isRegister) {
        UserInfo.isRegister = isRegister;
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static void setLogin(boolean isLogin) {
        UserInfo.isLogin = isLogin;
    }

    //注册状态
    private static boolean isRegister;
    //登录状态
    private static boolean isLogin;

    /**
     * 是否已经关联证券账户
     */
    private static boolean isRelatingHbzq = false;

    public static boolean isRelatingHbzq() {
        return isRelatingHbzq;
    }

    public static void setRelatingHbzq(boolean relatingHbzq) {
        isRelatingHbzq = relatingHbzq;
    }
}
