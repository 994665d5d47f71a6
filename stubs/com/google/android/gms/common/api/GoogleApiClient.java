// Stand-in for Google Play services' GoogleApiClient; this project's own stand-in, not Google's code.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/** What the app builds to reach the sign-in service; it never connects to a real service. */
public class GoogleApiClient {

    /** Told when the connection to the service fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        /**
         * This is ignored; Play services ties the connection to the activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
