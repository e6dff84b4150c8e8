/*
 * Reads every portal id and edition row from the organization details content provider, maps each
 * portal id to its edition in one JSON object, and saves that JSON text as the "Portal Editions"
 * app string. The callback runs only after a non-empty result has been saved, and any exception is
 * swallowed silently.
 */
package app.content

import android.content.Context
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppUtils
import org.json.JSONObject

object PortalEditionsLoader {

    interface DataLoadedCallback {
        fun onDataLoaded()
    }

    fun loadPortalEditions(context: Context, dataLoadedCallback: DataLoadedCallback) {
        try {
            val results = context.contentResolver.query(
                SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI,
                arrayOf(
                    "PORTALID",
                    "EDITION"
                ), null, null, null
            )
            if (results != null) {
                if (results.count.toInt() > 0) {
                    // A new cursor sits before its first row, so this move is needed before the
                    // do-while reads it.
                    results.moveToFirst()
                    val portalEditions = JSONObject()
                    do {
                        // A repeated portal id replaces its earlier entry, so the last row read
                        // wins.
                        portalEditions.put(
                            results.getString(results.getColumnIndex("PORTALID")),
                            results.getString(results.getColumnIndex("EDITION"))
                        )
                    } while (results.moveToNext())
                    AppUtils.setAppString(
                        "Portal Editions",
                        portalEditions.toString()
                    )
                    dataLoadedCallback.onDataLoaded()
                }
                results.close()
            }
        } catch (_: Exception) {
        }
    }
}
