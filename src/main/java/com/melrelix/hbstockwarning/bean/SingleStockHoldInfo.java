/*
 * Carries one cost price as a float, set and read through plain accessors.
 */
package com.melrelix.hbstockwarning.bean;

public class SingleStockHoldInfo {
    float costPrice;

    public float getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(float costPrice) {
        this.costPrice = costPrice;
    }
}
