/*
 * Confirmation dialog that reuses EnsureDialog unchanged and swaps in its own content layout
 * through the setLayout hook.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;

import com.melrelix.hbstockwarning.R;

public class NoGEMPermissionDialog extends EnsureDialog {
    public NoGEMPermissionDialog(Context context) {
        super(context);
    }

    public NoGEMPermissionDialog(Context context, int styleId) {
        super(context, styleId);
    }
    @Override
    protected void setLayout(){
        setContentView(R.layout.nogem_dialog_layout);
    }
}
