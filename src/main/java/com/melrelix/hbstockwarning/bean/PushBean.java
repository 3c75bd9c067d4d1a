/*
 * Holds a push-related reply with a result code and a message, plus a list of further PushBean
 * objects, so the same type serves both as the envelope and as each entry. Entry fields give a set
 * id, a push type and two flags held as strings rather than booleans. The class itself never reads
 * or checks any of these values.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <b>拉取策略性质</b>
 */
public class PushBean implements Serializable {
    /**
     * 塞入的数据
     */
    private List<PushBean> data;
    private int setId;
    private int jpushType;
    /**
     * 获得的数据 后台
     */
    private String message;
    private int result;
    private String isNotice;
    private String isUsastock;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PushBean> getData() {
        return data;
    }

    public void setData(List<PushBean> data) {
        this.data = data;
    }

    public int getJpushType() {
        return jpushType;
    }

    public void setJpushType(int jpushType) {
        this.jpushType = jpushType;
    }

    public int getSetId() {
        return setId;
    }

    public void setSetId(int setId) {
        this.setId = setId;
    }

    public String getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(String isNotice) {
        this.isNotice = isNotice;
    }

    public String getIsUsastock() {
        return isUsastock;
    }

    public void setIsUsastock(String isUsastock) {
        this.isUsastock = isUsastock;
    }

    private static final long serialVersionUID = 1L;

}
