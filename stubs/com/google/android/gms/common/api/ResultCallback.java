// Stand-in for Google Play services' ResultCallback; this project's own stand-in, not Google's code.
package com.google.android.gms.common.api;

/** Receives the result of a PendingResult. */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
