// Stand-in for Google Play services' Result type; this project's own stand-in, not Google's code.
package com.google.android.gms.common.api;

/** Anything an API call hands back: it always carries a Status. */
public interface Result {
    Status getStatus();
}
