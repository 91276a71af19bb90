package com.google.android.ump;

/* Stand-in for Google UMP (com.google.android.ump), which is not served: same class and method names; whether a consent form is required comes from the "camera11.consent.required" setting (a system property). */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() { return errorCode; }

    public String getMessage() { return message; }
}
