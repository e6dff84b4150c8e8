/*
 * Wraps a private SharedPreferences file, named by the sharedPref field, for reading and writing
 * string values. It also offers a one-time migration that copies listed keys from another helper's
 * file into this one, marks the move done and empties the old file.
 */
package com.zoho.accounts.clientframework.prefutil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public abstract class PrefHelper
{
	String sharedPref;
	private Context context;

	public PrefHelper(Context context)
	{
		this.context=context;
	}
	/**
	 * Uses commit, so the write has finished before the method returns.
	 */
	public void setIntoStoredPref(String key,String value)
	{
		SharedPreferences pref = context.getSharedPreferences(sharedPref, Activity.MODE_PRIVATE);
    	SharedPreferences.Editor edit=pref.edit();
    	edit.putString(key,value).commit();
	}
	public String getFromStoredPref(String key,String defaultValue)
	{
		SharedPreferences pref = context.getSharedPreferences(sharedPref, Activity.MODE_PRIVATE);
		String value=pref.getString(key, defaultValue);
		return value;
	}
	public String getFromStoredPref(String key)
	{
		SharedPreferences pref = context.getSharedPreferences(sharedPref, Activity.MODE_PRIVATE);
		String value=pref.getString(key, null);
		return value;
	}
	private void clear()
	{
		SharedPreferences pref = context.getSharedPreferences(sharedPref, Activity.MODE_PRIVATE);
    	SharedPreferences.Editor edit=pref.edit();
    	edit.clear().commit();
	}
	
	/**
	 * Returns without touching either file when keysToBeSaved is empty or the MIGRATED marker
	 * already exists, so repeated calls copy only once. Keys absent from the old file are skipped
	 * rather than stored as null.
	 */
	public void migrateIfNeeded(PrefHelper prevHelperToMigrateFrom, List<String> keysToBeSaved)
	{
		if(keysToBeSaved.isEmpty() || getFromStoredPref("MIGRATED") != null)
		{
			return;
		}
		
		for(String key :keysToBeSaved)
		{
			
			String valueToSet = prevHelperToMigrateFrom.getFromStoredPref(key);
			if(valueToSet != null)
			{
				setIntoStoredPref(key, valueToSet);
			}
		}
		// The marker is written after all copies, so a second call returns early.
		setIntoStoredPref("MIGRATED", "MIGRATED");
		// clearing classes previous Pref value
		prevHelperToMigrateFrom.clear();
		
		
	}

}
