package com.drateto.widget.seekbar;

import android.view.View;

public enum MeasureSpecMode {
    /**
     * The child can be as large as it wants up to the specified size
     */
    AT_MOST(View.MeasureSpec.AT_MOST),

    /**
     * The parent has determined an exact size for the child
     */
    EXACTLY(View.MeasureSpec.EXACTLY),

    /**
     * The parent has not imposed any constraint on the child
     */
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(int idx) {
        this.mModeValue = idx;
    }

    public int getModeValue() {
        return mModeValue;
    }

    public static MeasureSpecMode getMode(int idx) {
        // The argument is a full measure spec; only its mode bits are compared, so the size part
        // is ignored.
        idx = View.MeasureSpec.getMode(idx);
        for (MeasureSpecMode mode : values()) {
            if (idx == mode.getModeValue()) {
                return mode;
            }
        }
        // Returned only if the mode bits match none of the three constants.
        return null;
    }
}
