/*
 * Stand-in for the User Messaging Platform's error, written for this project from its callers, not
 * the vendor's code.
 */
package com.google.android.ump;

public class FormError {
    /** Used by this stand-in for a form asked for when none is available or shown twice. */
    static final int INVALID_OPERATION = 3;

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
