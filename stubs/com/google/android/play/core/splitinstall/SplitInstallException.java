// Stands in for Play Feature Delivery's split install (not served): a failed request, with Play's error code.
package com.google.android.play.core.splitinstall;

public class SplitInstallException extends Exception {
    private final int errorCode;

    public SplitInstallException(int errorCode) {
        super("Split Install Error(" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
