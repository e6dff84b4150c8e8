/*
 * Applies sync data to the content provider as one batch of operations. Each entry point feeds a
 * JSON array to the subclass's buildOperations and sends the result to applyBatch. Every entry
 * point writes into and returns the same statusBundle, setting isError to true when a failure is
 * caught.
 */
package app.sync

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.OperationApplicationException
import android.os.Bundle
import android.os.RemoteException
import app.feed.HttpResponse
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.ViewUtils
import org.json.JSONArray

abstract class SyncResultProcessor(protected val statusBundle: Bundle) {

    protected val status: Bundle get() = statusBundle

    /**
     * Subclasses turn the array into provider operations. Returning null skips the batch without
     * marking an error.
     */
    abstract fun buildOperations(data: JSONArray): ArrayList<ContentProviderOperation>?

    private fun applyArray(data: JSONArray, resolver: ContentResolver): Bundle {
        try {
            // A null operation list skips the batch. Any exception is printed and recorded as an
            // error in the status bundle.
            buildOperations(data)?.let { ops ->
                resolver.applyBatch("com.zoho.support", ops)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            statusBundle.putBoolean("isError", true)
        }
        return statusBundle
    }

    fun applyResponse(vHttpResponse: HttpResponse, resolver: ContentResolver): Bundle =
        applyResponseText(ViewUtils.getQueryString(vHttpResponse), resolver)

    fun applyResponseText(responseText: String?, resolver: ContentResolver): Bundle {
        ResponseUtils.parseResponse(responseText, statusBundle)
        // Because the default is true, a bundle that is left without isError after parsing is
        // treated as an error and nothing is applied.
        if (!statusBundle.getBoolean("isError", true)) {
            // A null success array leaves the bundle exactly as parseResponse set it.
            ResponseUtils.getSuccessArray(responseText)?.let { data ->
                try {
                    buildOperations(data)?.let { ops ->
                        resolver.applyBatch("com.zoho.support", ops)
                    }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    statusBundle.putBoolean("isError", true)
                } catch (e: OperationApplicationException) {
                    e.printStackTrace()
                    statusBundle.putBoolean("isError", true)
                }
            }
        }
        return statusBundle
    }

    fun applyStoredJson(json: String?, resolver: ContentResolver): Bundle {
        // Unparseable or null JSON becomes an empty array, so buildOperations still runs, with
        // zero elements.
        val data = ResponseUtils.parseDataArray(json) ?: JSONArray()
        return applyArray(data, resolver)
    }

    /**
     * Wraps the single parsed item in a one-element array so it follows the same batch path as the
     * other entry points.
     */
    fun applyItem(item: String?, resolver: ContentResolver): Bundle =
        applyArray(JSONArray().put(ResponseUtils.parseJsonOrEmpty(item)), resolver)
}
