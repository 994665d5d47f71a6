/*
 * Splash screen that decides where the app goes next. onCreate shows the splash layout, lifts
 * StrictMode thread limits, stamps the current time into tanggalsekarang and then runs the
 * connectivity check. When mobile or Wi-Fi is connected or connecting, cek starts a thread that
 * opens Menuutama; for a user who is not logged in it first sets up a session, and a failure there
 * opens Koneksigagal instead. tanggalsekarang must be set before isInternetOn runs, because cek's
 * thread reads it.
 */
package com.brinovel.pasangiklangratis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CekInternet extends Activity {
	UserFunctions userFunctions;
	UserSessionManager session;
	/**
	 * Start time in yyyyMMddkkmmss form, written once in onCreate and passed into the session that
	 * cek creates.
	 */
	String tanggalsekarang = "";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
			setContentView(R.layout.activity_splash);
			// permitAll switches off every StrictMode check for the main thread, so disk or
			// network work on it no longer triggers a penalty.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// kk counts hours 1 to 24, so half past midnight is written with hour 24, not 00.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddkkmmss");
			Date date = new Date();
			tanggalsekarang = dateFormat.format(date);
			// The boolean is ignored here; what happens next is the toast plus either navigation
			// from cek or finish.
			isInternetOn();
		}
		
		/**
		 * Mobile or Wi-Fi connecting counts as online. If neither branch matches, the activity
		 * stays open and returns false.
		 */
		public final boolean isInternetOn() {
			// get Connectivity Manager object to check connection
			ConnectivityManager connec = (ConnectivityManager) getBaseContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Check for network connections
			if (keadaan(connec, ConnectivityManager.TYPE_MOBILE) ==

			android.net.NetworkInfo.State.CONNECTED
					|| keadaan(connec, ConnectivityManager.TYPE_MOBILE) == android.net.NetworkInfo.State.CONNECTING
					|| keadaan(connec, ConnectivityManager.TYPE_WIFI) == android.net.NetworkInfo.State.CONNECTING
					|| keadaan(connec, ConnectivityManager.TYPE_WIFI) == android.net.NetworkInfo.State.CONNECTED) {
				Toast.makeText(this, " Koneksi Internet Berhasil ",
						Toast.LENGTH_LONG).show();

				// cek only starts a thread, so true is returned before any screen change happens.
				cek();

				return true;

			} else if (keadaan(connec, ConnectivityManager.TYPE_MOBILE) ==

			android.net.NetworkInfo.State.DISCONNECTED
					|| keadaan(connec, ConnectivityManager.TYPE_WIFI) == android.net.NetworkInfo.State.DISCONNECTED) {

				Toast.makeText(this, " Anda Tidak Terhubung dengan Internet ",
						Toast.LENGTH_LONG).show();

				// Either type reporting DISCONNECTED is enough; on a device with no mobile radio
				// the mobile state is UNKNOWN, so Wi-Fi alone decides.
				finish();

				return false;

			}

			return false;

		}

		/** State of one network type; a device without that radio (no info) counts as UNKNOWN. */
		private android.net.NetworkInfo.State keadaan(ConnectivityManager connec, int jenis) {
			android.net.NetworkInfo info = connec.getNetworkInfo(jenis);
			return info == null ? android.net.NetworkInfo.State.UNKNOWN : info.getState();
		}

	/**
	 * Runs the login check on a new thread and, from that thread, starts the next activity and
	 * finishes this one; the caller returns at once.
	 */
	protected void cek() {
		userFunctions = new UserFunctions();
		Thread t = new Thread() {
			public void run() {
				// Exceptions from the login check or the logged-in branch reach the outer handler
				// and end the thread without leaving this screen.
				try {
					boolean btest = userFunctions
							.isUserLoggedIn(getApplicationContext());

					if (btest) {
						Intent main = new Intent(getApplicationContext(),
								Menuutama.class);
						// CLEAR_TOP removes any activities above an existing Menuutama in the
						// task; finish then closes the splash.
						main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(main);
						finish();

					} else {
						UserFunctions userFunction = new UserFunctions();
						try {
							DatabaseHandler db = new DatabaseHandler(
									getApplicationContext());

							session = new UserSessionManager(
									getApplicationContext());
							// The session gets only the start time and a final "1", every other
							// field an empty string; it is created before logoutUser runs and
							// before the user row is added.
							session.createUserLoginSession("", "",
									tanggalsekarang, "", "", "", "", "", "1");

							userFunction.logoutUser(getApplicationContext());

							db.addUser("e", "e", "");
							Intent main = new Intent(getApplicationContext(),
									Menuutama.class);
							main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(main);
							finish();

						} catch (Exception e) {

							// Any exception while building the session or adding the user row
							// sends the user to Koneksigagal instead.
							Intent main = new Intent(getApplicationContext(),
									Koneksigagal.class);
							main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(main);
							finish();
						}

					}

				} catch (Exception e) {

				}
			}
		};
		t.start();

	}

}
