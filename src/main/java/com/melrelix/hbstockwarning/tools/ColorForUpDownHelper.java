/*
 * Maps a price change to the colour or background drawable used to show a rise, a fall or no
 * change. A non-zero change reads the "red_show_up" preference through SPUtils, which defaults to
 * true. When it is true, a rise uses the red resource and a fall uses the green one; when it is
 * false, the two swap. A change of exactly zero always maps to the grey resource, whatever the
 * direction or the preference.
 */
package com.melrelix.hbstockwarning.tools;

import android.content.Context;
import android.content.res.Resources;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;

/**
 * 描述：获取涨、跌、不涨不跌的背景颜色、文字和文字背景
 */

public class ColorForUpDownHelper {

    public static final int greenDrawableId = R.drawable.change_green_bg;
    public static final int redDrawableId = R.drawable.change_red_bg;
    public static final int greyDrawableId = R.drawable.change_gray_bg;

    /**
     * 获取个股涨跌颜色
     */
    public static int getChangeShowColorId(final Context pContext, final boolean pIsChangeUp, float number) {
        // Returns 0 when there is no context; otherwise it returns a resolved colour value from
        // getColor, not a resource id.
        int colorId = 0;
        if (pContext == null) {
            return colorId;
        }
        Resources resources = pContext.getResources();
        // A zero change takes priority over pIsChangeUp, so the direction only matters for
        // non-zero numbers.
        if (0 == number) {
            colorId = resources.getColor(R.color.gLightGray);//灰色
        } else {
            //根据设置决定红涨绿跌还是绿涨红跌
            boolean isShowUp = (boolean) SPUtils.get(pContext, "red_show_up", true);
            if (isShowUp) {
                colorId = pIsChangeUp ? resources.getColor(R.color.c_ea4f4d)
                        : resources.getColor(R.color.c_34cb89);
            } else {
                colorId = pIsChangeUp ? resources.getColor(R.color.c_34cb89)
                        : resources.getColor(R.color.c_ea4f4d);
            }
        }
        return colorId;
    }

    /**
     * 获取个股涨跌颜色
     */
    public static int getChangeShowColorId(final Context pContext, StockBean item) {
        // The direction comes from the sign of the change percent; a null item throws.
        return getChangeShowColorId(pContext, item.getChangesPercent());
    }

    /**
     * 获取个股涨跌颜色
     */
    public static int getChangeShowColorId(final Context pContext, float number) {
        int colorId = 0;
        if (pContext == null) {
            return colorId;
        }
        Resources resources = pContext.getResources();
        if (number == 0) {
            return resources.getColor(R.color.gLightGray);//灰色
        } else {
            //根据设置决定红涨绿跌还是绿涨红跌
            boolean isShowUp = (boolean) SPUtils.get(pContext, "red_show_up", true);
            if (isShowUp) {
                // Example with the default preference: 1.2 gives cRed and -0.5 gives cGreen. This
                // overload uses cRed and cGreen, while the boolean overload uses c_ea4f4d and
                // c_34cb89.
                colorId = number > 0 ? resources.getColor(R.color.cRed)
                        : resources.getColor(R.color.cGreen);
            } else {
                colorId = number > 0 ? resources.getColor(R.color.cGreen)
                        : resources.getColor(R.color.cRed);
            }

        }
        return colorId;
    }

    /**
     * 根据个股涨跌情况获取背景图片
     *
     * @param pIsChangeUp true为涨,false为跌
     */
    public static int getChangeShowDrawableId(final Context pContext, final boolean pIsChangeUp, float changeValue) {

        int resourceId;
        if (0 == changeValue) {
            resourceId = greyDrawableId;
        } else {
            //版本中显示涨跌颜色是否正常
            boolean isShowUp = (boolean) SPUtils.get(pContext, "red_show_up", true);
            // In this nested ternary the preference picks the pairing first, then pIsChangeUp
            // picks within it; for example, a false preference and a rise give greenDrawableId.
            resourceId = isShowUp ? pIsChangeUp ? redDrawableId : greenDrawableId
                    : pIsChangeUp ? greenDrawableId : redDrawableId;
        }
        return resourceId;
    }

}
