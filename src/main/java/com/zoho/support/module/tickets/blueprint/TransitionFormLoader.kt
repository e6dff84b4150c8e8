/*
 * Runs one blueprint transition request in the background and returns its outcome as a Bundle. It
 * copies orgId, entityId and transitionId from args into the request params, adding dataJson for
 * types 1 and 2, then picks an endpoint by typeOfRequest and executes it. On HTTP 200 it picks a
 * parser using the same typeOfRequest and calls its parseAndPersist with the response and the
 * app's content resolver. Otherwise the Bundle carries isError.
 */
package com.zoho.support.module.tickets.blueprint

import android.content.Context
import android.os.Bundle
import androidx.loader.content.AsyncTaskLoader

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.parser.BlueprintPerformTransitionParser
import com.zoho.support.parser.BlueprintTransitionFormParser
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil

import javax.net.ssl.HttpsURLConnection

/**
 * typeOfRequest must be 0 (load form), 1 (validate field) or 2 (perform transition). Any other
 * value throws inside the try, so a Bundle with isError set comes back.
 */
class TransitionFormLoader(context: Context, var typeOfRequest: Int, var args: Bundle) : AsyncTaskLoader<Bundle>(context) {

    override fun loadInBackground(): Bundle {
        val bundle = Bundle()
        try {
            val params = HashMap<String, Any>()
            params["orgId"] = args.getString("orgId")
            params["entityId"] = args.getString("entityId")
            params["transitionId"] = args.getString("transitionId")
            // 0: load transition form, 1: validate transition field, 2: perform transition
            val apiUrl = when (typeOfRequest) {
                0 -> AppUtil.getURL(356)
                1 -> {
                    params["dataJson"] = args.getString("dataJson")
                    AppUtil.getURL(354)
                }
                2 -> {
                    params["dataJson"] = args.getString("dataJson")
                    AppUtil.getURL(355)
                }
                else -> throw IllegalStateException()
            }
            val appData = AppUtil.executeRequest(apiUrl, params)
            val statusCode = appData.statusCode
            if (statusCode == HttpsURLConnection.HTTP_OK) {
                val response = appData.response
                // The parser is built over this same bundle, so the caller's args are copied in
                // first and the returned Bundle holds them alongside anything the parser puts
                // there.
                bundle.putAll(args)
                val restParseAndPersistHandler: RESTParseAndPersistHandler = when (typeOfRequest) {
                    0 -> BlueprintTransitionFormParser(bundle)
                    1 -> {
                        // Type 1 uses the same parser as type 2; in this method, the validateField
                        // flag is the only difference between them.
                        bundle.putBoolean("validateField", true)
                        BlueprintPerformTransitionParser(bundle)
                    }
                    2 -> BlueprintPerformTransitionParser(bundle)
                    else -> throw IllegalStateException()
                }
                restParseAndPersistHandler.parseAndPersist(response, AppConstants.appContext.contentResolver)
                return bundle
            } else {
                // On a non-200 status, args are not copied, so the result holds only isError and
                // the status code.
                bundle.putBoolean("isError", true)
                bundle.putInt("code", statusCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            bundle.putBoolean("isError", true)
        }
        return bundle
    }
}
