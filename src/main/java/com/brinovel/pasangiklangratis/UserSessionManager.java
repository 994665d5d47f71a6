/*
 * Stores the signed-in user's profile in a private SharedPreferences file and reads it back as a
 * map of strings. createUserLoginSession writes the login flag and all nine profile values in one
 * commit, while updatestatus changes only the status and the flag. getUserDetails reads every
 * profile key back and fills in null for any key never written. Each instance opens the same named
 * file, so values committed through one instance are seen by instances created later.
 */
package com.brinovel.pasangiklangratis;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSessionManager {
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Sharedpref file name
    private static final String PREFER_NAME = "AndroidExamplePref";
    // All Shared Preferences Keys
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    // User name (make variable public to access from outside)
    public static final String KEY_NAMA = "nama";
    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";
    /**
     * KEY_HP and the keys below name both the stored preferences and the entries of the map
     * returned by getUserDetails.
     */
    public static final String KEY_HP = "hp";
    public static final String KEY_KECAMATAN = "kecamatan";
    public static final String KEY_KABUPATEN = "kabupaten";
    public static final String KEY_ALAMAT = "alamat";
    public static final String KEY_IDBASE = "idbase";
    public static final String KEY_FOTO = "foto";
    public static final String KEY_STATUS = "status";
    //Konstruktor
    public UserSessionManager(Context context){
        this._context = context;
        // Every instance opens the same file name, so data committed through one instance is
        // visible to the next one created.
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        // A single editor is created per instance and reused, and each method's puts stay pending
        // until its commit.
        editor = pref.edit();
    }
    /**
     * Create login session
     * */
    public void createUserLoginSession(String  hp, String nama, String email,
                                       String kecamatan,String kabupaten, String alamat,String idbase,
                                       String foto,String status){
    // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);
    // Storing user data in pref
        editor.putString(KEY_HP, hp);
        // All nine values are buffered in this editor and written together by the commit below,
        // which blocks until the data is saved.
        editor.putString(KEY_NAMA, nama);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_KECAMATAN,kecamatan);
        editor.putString(KEY_KABUPATEN,kabupaten);
        editor.putString(KEY_ALAMAT,alamat);
        editor.putString(KEY_IDBASE,idbase);
        editor.putString(KEY_FOTO,foto);
        editor.putString(KEY_STATUS,status);
    // commit changes
        editor.commit();
    }







    /**
     * Also sets the login flag to true and leaves the other profile values unchanged, so a status
     * change alone marks the user as logged in.
     */
    public void updatestatus(String status){
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_STATUS,status);

        // commit changes
        editor.commit();
    }




    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        // Keys that were never written come back as null, so callers receive null entries rather
        // than empty strings.
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_HP, pref.getString(KEY_HP, null));
        user.put(KEY_NAMA, pref.getString(KEY_NAMA, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_KECAMATAN, pref.getString(KEY_KECAMATAN, null));
        user.put(KEY_KABUPATEN, pref.getString(KEY_KABUPATEN, null));
        user.put(KEY_ALAMAT, pref.getString(KEY_ALAMAT, null));
        user.put(KEY_IDBASE, pref.getString(KEY_IDBASE, null));
        user.put(KEY_FOTO, pref.getString(KEY_FOTO, null));
        user.put(KEY_STATUS, pref.getString(KEY_STATUS, null));


        return user;
    }
}
