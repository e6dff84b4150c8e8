package com.zoho.vtouch.views.listeners;

import android.content.Context;
import android.content.SharedPreferences;

public class VTextSelectionListener 
{
	public static String vTEXT_SELECTION = "isTextSelectable";
	public static String evveVel = "evveVel";
	
	public void setTextSelectionPreference(Context context, boolean isSelectable)
	{
		SharedPreferences preference = context.getSharedPreferences(evveVel, Context.MODE_PRIVATE);
		SharedPreferences.Editor preferenceEditor = preference.edit();
		preferenceEditor.putBoolean(vTEXT_SELECTION, isSelectable);
		// commit writes synchronously on the calling thread, storing the flag under
		// isTextSelectable in the "evveVel" file.
		preferenceEditor.commit();
	}
}
