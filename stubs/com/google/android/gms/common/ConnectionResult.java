// Stand-in for Google Play services' ConnectionResult; this project's own stand-in, not Google's code.
package com.google.android.gms.common;

/** Why a connection to the service failed; the stand-in never fails. */
public class ConnectionResult {
}
