/*
 * Base class for JSON parsers. parseAndPersist first lets APIUtility record status into the
 * bundle. Only if no error was flagged and a success array is present does it hand that array to
 * the subclass's parse and apply the returned batch. The same bundle, now carrying flags, is
 * returned to the caller.
 */
package com.zoho.support.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import com.zoho.support.util.APIUtility;
import com.zoho.support.util.AppUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

public abstract class JsonRestParser {
	
	protected Bundle statusBundle = null;
	
	public JsonRestParser(Bundle statBundle){
		this.statusBundle = statBundle;
	}

	public Bundle parseAndPersist(InputStream inputStream, ContentResolver resolver) {
		// Reads the whole stream into a string first, then takes the string path below.
		return parseAndPersist(AppUtil.getResponseString(inputStream), resolver);
	}

	public Bundle parseAndPersist(String response, ContentResolver resolver){
		APIUtility.parseResponse(response, statusBundle);
		// A missing isError defaults to false, so parsing goes ahead.
		if(!statusBundle.getBoolean("isError", false)){
			JSONArray jsonData = APIUtility.getSuccessResponse(response);
			if(jsonData!=null){
				try{
					ArrayList<ContentProviderOperation> batch = parse(jsonData,resolver);
					// A null batch means there is nothing to write, and the bundle is returned
					// unchanged.
					if(batch!=null){
						// Batch failures are printed and set the isError flag in the
						// returned bundle.
						resolver.applyBatch("com.zoho.support",batch);
					}
				}catch(RemoteException | OperationApplicationException e){
					e.printStackTrace();
					statusBundle.putBoolean("isError", true);
				}
			}
		}
		return statusBundle;
	}	
	
	/**
	 * Subclasses return the operations to apply, or null to skip writing.
	 */
	public abstract ArrayList<ContentProviderOperation> parse(JSONArray jsonData, ContentResolver resolver);
}
