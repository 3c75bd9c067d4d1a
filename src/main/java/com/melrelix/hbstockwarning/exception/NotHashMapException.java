/*
 * Checked exception that keeps its message in its own field, not in Exception, and logs it through
 * HBECLog before printing the stack trace.
 */
package com.melrelix.hbstockwarning.exception;

import com.melrelix.hbstockwarning.tools.HBECLog;

public class NotHashMapException extends Exception {

    private static final long serialVersionUID = 1L;

    private String message;

    public NotHashMapException(String message) {
        super();
        this.message = message;
    }

    @Override
    public void printStackTrace() {
        HBECLog.e("错误提示：", message);
        super.printStackTrace();
    }

}
