/*
 * Checked exception for a command with no definition, with or without a detail message.
 */
package com.melrelix.hbstockwarning.exception;

public class UndefinedCommandException extends Exception {

    private static final long serialVersionUID = -5142686435698867998L;

    public UndefinedCommandException() {

    }

    public UndefinedCommandException(String detailMessage) {
        super(detailMessage);
    }
}
