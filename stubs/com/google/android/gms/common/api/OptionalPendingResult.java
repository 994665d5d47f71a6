// Stand-in for Google Play services' OptionalPendingResult; this project's own stand-in, not Google's code.
package com.google.android.gms.common.api;

/** A PendingResult whose value may already be available (isDone()). */
public interface OptionalPendingResult<R extends Result> extends PendingResult<R> {
    boolean isDone();

    R get();
}
