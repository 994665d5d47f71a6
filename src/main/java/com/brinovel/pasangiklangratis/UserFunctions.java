/*
 * Answers login and logout questions by counting and clearing DatabaseHandler's table, not by
 * using the shared preferences.
 */
package com.brinovel.pasangiklangratis;

import android.content.Context;

public class UserFunctions  {
    private JSONParser jsonParser;

	public UserFunctions(){
		jsonParser = new JSONParser();
	}

    public boolean isUserLoggedIn(Context context){
    	int count = new DatabaseHandler(context).getRowCount();
    	// Exactly one stored row means logged in; zero rows or several rows return false.
    	if(count == 1){
    		
    		return true;
    	}
    	return false;
    	
    }

    public boolean logoutUser(Context context){
    	DatabaseHandler db = new DatabaseHandler(context);
    	// Clearing the tables makes the next isUserLoggedIn call find no rows.
    	db.resetTables();
    	return true;
    }

   
}
