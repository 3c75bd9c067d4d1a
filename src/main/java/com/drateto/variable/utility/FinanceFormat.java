/*
 * Turns raw price and volume strings into display text, showing "-" for absent or zero values, and
 * picks a colour from how a value compares with its previous value.
 */
package com.drateto.variable.utility;

import android.content.Context;
import android.graphics.Color;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.skin.object.SkinKey;

public class FinanceFormat {

    public static String formatPrice(String type, String value) {
        if (type == null || value == null || value.length() == 0) {
            return "-";
        }
        else {
            // Only the exact text "0" is treated as zero, so "0.00" is returned unchanged.
            if (value.equals("0") || value.equals("-")) {
                return "-";
            }

            return value;
        }
    }

    public static String formatVolume(Context context, String type, String value) {
        if (value == null || value.length() == 0 || value.equals("0")) {
            return "-";
        }

        if (type == null) {
            return "-";
        }

        return value;
    }

    public static int getFinanceColor(double value, double pre) {
        // Checked first, so value 5 with pre 0 gives yellow rather than green.
        if (pre == 0) {
            return Color.YELLOW;
        }

        if (value > pre) {
            return Color.GREEN;
        }
        else if (value < pre) {
            return Color.RED;
        }
        else {
            // Equal values take a skin colour, chosen by whether CommonInfo.showMode is 3.
            if (CommonInfo.showMode == 3) {
                return SkinUtility.getColor(SkinKey.Z06);
            }
            else {
                return SkinUtility.getColor(SkinKey.A08);
            }
        }
    }
}
