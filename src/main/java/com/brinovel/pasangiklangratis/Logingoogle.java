/*
 * Signs in with a Google account and copies its email and photo URL into the user session.
 * onCreate builds sign-in options that request the email and an auto-managed GoogleApiClient. It
 * then loads the stored session fields and launches the interactive sign-in intent right away,
 * while onStart also tries a silent sign-in. Both paths go through handleSignInResult. On success,
 * that method rewrites the session with the previously loaded hp, nama, kecamatan, kabupaten,
 * alamat and idbase, the Google email and photo, and status "2", then finishes. Sign-out and
 * revoke only reset the button visibility once the client reports back.
 */
package com.brinovel.pasangiklangratis;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

public class Logingoogle extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener{
    private static final String TAG = Logingoogle.class.getSimpleName();
    String personPhotoUrl = "", emailg = "", personName = "", usernamejalan = "";
    /**
     * Identifies the sign-in result in onActivityResult. Any value is fine as long as no other
     * request from this activity uses it.
     */
    private static final int RC_SIGN_IN = 9001;
    UserSessionManager session;
    /**
     * Filled from the session in onCreate, so that a successful sign-in can write these values
     * back unchanged.
     */
    String hp = "", nama = "", email = "", kecamatan = "", kabupaten = "", alamat = "", idbase = "", foto = "", status = "1";
    // Client used to sign in with Google APIs
    private GoogleApiClient mGoogleApiClient;
    // Google sign in button
    private SignInButton btnSignIn;
    // Sign out button
    private Button btnSignOut;
    // Disconnect from Google Access button
    private Button btnRevokeAccess;
    // Progress dialog to display when connecting
    private ProgressDialog mProgressDialog;
    // Image view to show user profile picture
    private ImageView imgProfilePic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logingoogle);
        imgProfilePic = (ImageView)findViewById(R.id.imgProfilePic);
        // Build GoogleSignInOptions with which we want to sign-in user.
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this,this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,gso)
                .build();
        // Must be read before any sign-in result arrives, because handleSignInResult reuses these
        // fields when it recreates the session.
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        hp = user.get("hp");
        nama = user.get("nama");
        email = user.get("email");
        kecamatan = user.get("kecamatan");
        kabupaten = user.get("kabupaten");
        alamat = user.get("alamat");
        idbase = user.get("idbase");
        foto = user.get("foto");
        status = user.get("status");
        // Initialize
        btnSignIn = (SignInButton) findViewById(R.id.btn_sign_in);
        btnSignOut = (Button) findViewById(R.id.btn_sign_out);
        btnRevokeAccess = (Button) findViewById(R.id.btn_revoke_access);

        // Button click listeners
        btnSignIn.setOnClickListener(this);
        btnSignOut.setOnClickListener(this);
        btnRevokeAccess.setOnClickListener(this);

        // Customizing G+ button
        btnSignIn.setSize(SignInButton.SIZE_STANDARD);
        // Gives the button the same scopes that the options above request.
        btnSignIn.setScopes(gso.getScopeArray());
        // The interactive sign-in starts on every creation, separately from the silent attempt in
        // onStart. A result from either one reaches handleSignInResult.
        signIn();
    }
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    // Sign-out from google
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }

    // Revoking access from google
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }
    /**
     * On success, extracts the name, photo URL and email, rebuilds the session and finishes. If
     * rebuilding the session throws, it opens Koneksigagal instead. A failed result only shows the
     * sign-in button.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e(TAG, "display name: " + acct.getDisplayName());
            personName = acct.getDisplayName();

            Uri personPhoto = acct.getPhotoUrl();
            // The account may have no photo; an empty string is stored in that case.
            if (personPhoto == null){
                personPhotoUrl = "";
            }else {
                personPhotoUrl = personPhoto.toString();
            }
            emailg = acct.getEmail();
            usernamejalan = emailg.replaceAll("\\.","_");
            usernamejalan = usernamejalan.replaceAll("\\@","_");
            Log.e(TAG, "Name: " + personName + ", email: " + emailg
                    + ", Image: " + personPhotoUrl);
            session = new UserSessionManager(getApplicationContext());
            try {
                // Status "2" never equals a two-digit month like "03", so the next visit to
                // Iklansaya or Menucari refreshes the local ad table.
                session.createUserLoginSession(hp, nama, emailg, kecamatan, kabupaten, alamat, idbase, personPhotoUrl, "2");
                finish();
            }catch (Exception e){
                Intent in = new Intent(getApplicationContext(), Koneksigagal.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            }
            // finish() does not stop this method, so the buttons are still hidden here even on the
            // path that opened Koneksigagal.
            updateUI(true);

        } else {
            // Signed out, show unauthenticated UI.
            updateUI(false);
        }
    }

    //When the user clicks the G+ sign-in button.
    @Override
    public void onClick(View v) {
        // Each of the three buttons registered in onCreate is routed by its view id; any other id
        // is ignored.
        switch (v.getId()) {
            case R.id.btn_sign_in:
                signIn();
                break;
            case R.id.btn_sign_out:
                signOut();
                break;
            case R.id.btn_revoke_access:
                revokeAccess();
                break;
        }
    }

    //Kodes usaha Authentication Google
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Cached credentials give an immediate result; otherwise the result comes later through
        // the callback.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // Otherwise wait for the asynchronous silent sign-in result.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
        }
    }

    /**
     * hide() keeps the dialog instance, so showProgressDialog can reuse it instead of creating
     * another.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }
    /**
     * The sign-out and revoke buttons stay hidden in both states; only the sign-in button's
     * visibility changes.
     */
    private void updateUI(boolean isSignedIn) {
        if (isSignedIn) {
            btnSignIn.setVisibility(View.GONE);
            btnSignOut.setVisibility(View.GONE);
            btnRevokeAccess.setVisibility(View.GONE);
        } else {
            btnSignIn.setVisibility(View.VISIBLE);
            btnSignOut.setVisibility(View.GONE);
            btnRevokeAccess.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        // Return to the main menu
        Intent in = new Intent(getApplicationContext(), Menuutama.class);
        // CLEAR_TOP removes any activities above an existing Menuutama instance. Both finish() and
        // super.onBackPressed() then close this screen.
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
        super.onBackPressed();
    }
}
