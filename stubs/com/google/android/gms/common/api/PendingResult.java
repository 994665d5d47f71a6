// Stand-in for Google Play services' PendingResult; this project's own stand-in, not Google's code.
package com.google.android.gms.common.api;

/** A result that arrives later; the callback runs on the main thread. */
public interface PendingResult<R extends Result> {
    void setResultCallback(ResultCallback<? super R> callback);
}
