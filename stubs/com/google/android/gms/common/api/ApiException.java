/*
 * Carries a status code, also put in the message.
 */
package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not served): a failed call with its status code. */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    /** The status code. */
    public int getStatusCode() {
        return statusCode;
    }
}
