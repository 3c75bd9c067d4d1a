/*
 * A LinearLayout that never scrolls: scrollTo shifts its content by setting a negative left
 * padding.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HorizontalNoScrollView extends LinearLayout {
    private static final String TAG="HorizontalNoScrollView";

    public HorizontalNoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        // emulate horizontal scrolling by shifting the content via left padding
        setPadding(-x, 0, 0, 0);
    }

    /**
     * Resets all padding, which brings the content back to its unscrolled place.
     */
    public void clearScroll() {
        setPadding(0, 0, 0, 0);
    }
}
