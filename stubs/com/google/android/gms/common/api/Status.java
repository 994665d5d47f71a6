// Stand-in for Google Play services' Status; this project's own stand-in, not Google's code.
package com.google.android.gms.common.api;

/** Outcome of an API call: a status code, 0 meaning success. */
public final class Status implements Result {
    public static final Status RESULT_SUCCESS = new Status(0);
    public static final Status RESULT_CANCELED = new Status(16);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
