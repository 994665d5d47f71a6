// Stand-in for Google Play services' Api descriptor; this project's own stand-in, not Google's code.
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient can be built with; O is the type of its options. */
public final class Api<O> {
    public Api(String name) {
    }
}
