/*
 * Groups push type, user id, warning id and notify type as four public strings.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

public class PushMsgParms implements Serializable {
    private static final long serialVersionUID = -4447258001020617476L;
    public String pushType;
    public  String userId;
    public  String warnId;
    public String notifyType;
}
