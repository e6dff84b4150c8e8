package com.zoho.support.view;

import android.content.Context;
import android.content.SharedPreferences;

public class VTextSelectionListener {
	public static String evveVel = "evveVel";
	public static String vTEXT_SELECTION = "isTextSelectable";

	/**
	 * Saves the flag under isTextSelectable in the private evveVel preferences. commit writes
	 * synchronously before returning.
	 */
	public static void setTextSelectionPreference(Context context, boolean isSelectable)
	{
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(evveVel, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(vTEXT_SELECTION, isSelectable);
		editor.commit();
		
	}
	

}
