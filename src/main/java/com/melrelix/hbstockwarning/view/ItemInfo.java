/*
 * Pairs an arbitrary payload with the ImageView shown while it is dragged.
 */
package com.melrelix.hbstockwarning.view;

import android.widget.ImageView;

/**
 * 移动item操作时item的数据信息
 *
 */
public class ItemInfo {
    public Object obj;

    public ImageView dragImgView;
}
