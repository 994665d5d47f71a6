// Stand-in for Google Play services' Scope; this project's own stand-in, not Google's code.
package com.google.android.gms.common.api;

/** A named permission scope, e.g. "email". */
public final class Scope {
    private final String name;

    public Scope(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
