/*
 * Fetches a portal's shared-access permissions from the server and hands the parsed result back
 * through a callback. fetchSharedAccessDetails sends a query with the portal id as orgId. On
 * status 200 it passes the success array to PortalPermissionLoader, together with a
 * RemoteFetchCallback that forwards the loader's map to the caller. With any other status, or no
 * success array, no callback is invoked from here.
 */
package portal.sharedaccess

import app.callbacks2.NoOpCallback
import app.daltano.PortalPermissionLoader
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.ViewUtils

class SharedAccessRemoteRepo private constructor() {

    companion object {
        private var cachedInstance: SharedAccessRemoteRepo? = null

        fun getInstance(): SharedAccessRemoteRepo {
            if (cachedInstance == null) {
                cachedInstance = SharedAccessRemoteRepo()
            }
            return cachedInstance!!
        }
    }

    /**
     * Forwards to the wrapped callback before running NoOpCallback's own onResult. The loader's
     * result must be a HashMap, or the cast throws.
     */
    class RemoteFetchCallback(private val callback: NoOpCallback) : NoOpCallback() {
        override fun onResult(t: Any?) {
            deliverResult(t as HashMap<String, Any?>)
        }

        fun deliverResult(sharedAccessDetailsMap: HashMap<String, Any?>) {
            callback.onResult(sharedAccessDetailsMap)
            super.onResult(sharedAccessDetailsMap)
        }

    }

    fun fetchSharedAccessDetails(portalId: String,callback: NoOpCallback) {
        val urlParams= HashMap<String,Any?>(8)
        // The request address is taken from ViewUtils.getErrorMessage with key 566.
        val uri= ViewUtils.getErrorMessage(566)
        urlParams["orgId"]=portalId
        val queryResponse= ViewUtils.createQuery(uri,urlParams)
        val statusCode=queryResponse.statusCode
        if(statusCode==200) {
            val permissionLoadCallback= RemoteFetchCallback(callback)
            val portalPermissionLoader= PortalPermissionLoader(portalId, permissionLoadCallback)
            ResponseUtils.getSuccessArray(ViewUtils.getQueryString(queryResponse))?.let { jsonArray ->
                portalPermissionLoader.loadPermissions(
                    jsonArray
                )
            }
        }

    }
}
