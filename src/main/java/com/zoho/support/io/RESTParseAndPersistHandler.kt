package com.zoho.support.io

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.OperationApplicationException
import android.os.Bundle
import android.os.RemoteException

import com.zoho.support.util.APIUtility
import com.zoho.support.util.AppUtil

import java.io.InputStream
import java.util.ArrayList

import org.json.JSONArray

/**
 * statusBundle is kept across calls and filled in by each parseAndPersist, so one handler instance
 * reports the status of its latest call.
 */
abstract class RESTParseAndPersistHandler(protected val statusBundle: Bundle) {
	
	/**
	 * Perform parsing JSON response and persisting data into database on success
	 * @param response Response string obtained from API call
	 * @param resolver ContentResolver to perform DB operations into
	 * @return Bundle containing status information
	 */
	fun parseAndPersist(response: String?,
	                    resolver: ContentResolver) : Bundle {
		
		APIUtility.parseResponse(response, statusBundle)
		
		// A missing "isError" key defaults to true, so if parseResponse sets no flag the call
		// counts as failed and nothing is written.
		if(statusBundle.getBoolean("isError", true)) {
			return statusBundle
		}
		
		//Calling abstract method to parse success response
		val successResponse = APIUtility.getSuccessResponse(response) ?: return statusBundle
		try {
			// A null list means nothing to persist; the status from parseResponse is returned
			// unchanged.
			val operationList = parse(successResponse) ?: return statusBundle
			// Batch failures are printed and swallowed, so the returned bundle still reports the
			// API status, not the database outcome.
			resolver.applyBatch("com.zoho.support", operationList)
		} catch (e: RemoteException) {
			e.printStackTrace()
		} catch (e: OperationApplicationException) {
			e.printStackTrace()
		}
		
		return statusBundle
	}
	
	/**
	 * Calls the abstract method after downloading the entire data from the InputStream as a String.
	 * @param inputStream Response data as an InputStream
	 * @param resolver ContentResolver used to persist the data
	 */
	fun parseAndPersist(inputStream: InputStream, resolver: ContentResolver)
			: Bundle {
		return parseAndPersist(AppUtil.getResponseString(inputStream), resolver)
	}
	
	/**
	 * Method should implement a parser which will parse the response and
	 * return an ArrayList of ContentProviderOperation(s) containing
	 * the database operations ready for persistence
	 * @param response JSONArray containing the parsable JSON data
	 * @return ArrayList of ContentProviderOperation(s) containing the database
	 *  operations ready for persistence, or null if there is nothing to persist
	 */
	abstract fun parse(response: JSONArray): ArrayList<ContentProviderOperation>?
}
