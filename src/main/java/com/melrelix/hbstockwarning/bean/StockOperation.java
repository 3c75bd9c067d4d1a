/*
 * Holds a follow id plus two flags, hasWarn and hasCondition, as a plain mutable value. The
 * boolean getters put an "is" prefix before the has-names.
 */
package com.melrelix.hbstockwarning.bean;

public class StockOperation {
    int followId;
    boolean hasWarn;
    boolean hasCondition;

    public int getFollowId() {
        return followId;
    }

    public void setFollowId(int followId) {
        this.followId = followId;
    }

    public boolean isHasWarn() {
        return hasWarn;
    }

    public void setHasWarn(boolean hasWarn) {
        this.hasWarn = hasWarn;
    }

    public boolean isHasCondition() {
        return hasCondition;
    }

    public void setHasCondition(boolean hasCondition) {
        this.hasCondition = hasCondition;
    }
}
