package com.zoho.support.volley;

import com.android.volley.a.m;
import com.android.volley.j;
import com.android.volley.n;
import com.zoho.support.util.AppConstants;

public class VolleySingleton
{
	private static VolleySingleton sInstance = null;
	private j mRequestQueue;

	private VolleySingleton(){
		
		mRequestQueue = m.a(AppConstants.appContext);
		n.b = false;
		
	}

	/**
	 * Created on the first call; after that every caller shares the one queue, built from the
	 * application context.
	 */
	public static VolleySingleton getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new VolleySingleton();
		}
		return sInstance;
	}
	
	public j getRequestQueue()
	{
		return mRequestQueue;
	}

}
