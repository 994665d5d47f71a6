// Stand-in for Google Play services' Auth entry point; this project's own stand-in, not Google's code.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Sign-in without a sign-in service: the account comes from the extras of the Intent the
 * account chooser answers with, and no account is ever cached.
 */
public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    private static final class SignInApi implements GoogleSignInApi {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            // This ignores the client, so its options are not passed on, unlike Play services.
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL);
            if (email == null || email.trim().isEmpty()) {
                return cancelled();
            }
            String name = data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME);
            String photo = data.getStringExtra(GoogleSignInAccount.EXTRA_PHOTO_URL);
            Uri photoUri = (photo == null || photo.isEmpty()) ? null : Uri.parse(photo);
            return new GoogleSignInResult(new GoogleSignInAccount(email, name, photoUri),
                    Status.RESULT_SUCCESS);
        }

        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            // Nothing is cached, so the answer is never ready at once and is always unsuccessful.
            return new LaterResult<GoogleSignInResult>(cancelled());
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new LaterResult<Status>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            return new LaterResult<Status>(Status.RESULT_SUCCESS);
        }

        private static GoogleSignInResult cancelled() {
            return new GoogleSignInResult(null, Status.RESULT_CANCELED);
        }
    }

    /** A result that is not done at once; callbacks get it later on the main thread. */
    private static final class LaterResult<R extends Result> implements OptionalPendingResult<R> {
        private final R result;

        LaterResult(R result) {
            this.result = result;
        }

        @Override
        public boolean isDone() {
            // This is always false, unlike Play services, where silentSignIn can finish at once
            // with a cached account.
            return false;
        }

        @Override
        public R get() {
            return result;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
