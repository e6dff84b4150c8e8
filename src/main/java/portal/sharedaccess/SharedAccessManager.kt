/*
 * Gets the SharedAccessDetails for one portal and access type, trying the local repository first
 * and calling the remote repository only when the local read returns null. The remote result map
 * is searched for the requested type. When the type is present, its value goes to the caller
 * first, and then the whole map is written locally so later requests for any stored type can be
 * answered from the cache. getInstance keeps the first manager built and ignores repositories
 * passed later.
 */
package portal.sharedaccess

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.sharing.SharedAccessDetails
import com.zoho.support.base.domain.model.ErrorCode

/*
Loads shared access details from SharedAccessLocalRepo and falls back
to SharedAccessRemoteRepo when nothing is stored locally.
 */
class SharedAccessManager(private val localRepo: SharedAccessLocalRepo,private val remoteRepo: SharedAccessRemoteRepo) {

    companion object {
        private var cachedInstance: SharedAccessManager? = null

        fun getInstance(
            localRepo: SharedAccessLocalRepo,
            remoteRepo: SharedAccessRemoteRepo
        ): SharedAccessManager {
            if (cachedInstance == null) {
                cachedInstance = SharedAccessManager(localRepo, remoteRepo)
            }
            return cachedInstance!!
        }

    }

    /**
     * A failed local read goes only to NoOpCallback.onError. It does not reach the caller's
     * callback and does not start the remote fetch.
     */
    fun getSharedAccessDetails(portalId:String,sharedAccessType: String,callback: NoOpCallback){
        localRepo.loadSharedAccessDetails(portalId,sharedAccessType,object : NoOpCallback(){
            override fun onResult(t: Any?) {
                handleDetails(t as SharedAccessDetails?)
                super.onResult(t)
            }

            override fun onError(c: ErrorResult?) {
                super.onError(c)
            }

            fun handleDetails(sharedDetails: SharedAccessDetails?){
                if(sharedDetails==null){
                    remoteRepo.fetchSharedAccessDetails(portalId, object : NoOpCallback(){
                        override fun onResult(t: Any?) {
                            // The remote result is cast to a map from access type to details. The
                            // caller receives the value exactly as the map holds it.
                            handleFetchResult(t as HashMap<String, Any?>)
                            super.onResult(t)
                        }

                        fun handleFetchResult(sharedAccessDetailsMap: HashMap<String, Any?>){
                            // The check uses containsKey, so a key mapped to null still delivers
                            // null to the caller, and saving then skips that type.
                            if(sharedAccessDetailsMap.containsKey(sharedAccessType)) {
                                callback.onResult(sharedAccessDetailsMap[sharedAccessType])
                                localRepo.saveSharedAccessDetails(portalId,sharedAccessDetailsMap)
                            }
                            else callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
                        }

                        override fun onError(c: ErrorResult?) {
                            super.onError(c)
                            // Remote errors reach the caller unchanged after NoOpCallback's own
                            // handling.
                            callback.onError(c)
                        }
                    })
                }
                else callback.onResult(sharedDetails)

            }
        })
    }




}
