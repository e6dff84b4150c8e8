/*
 * Combines the local store and the remote repo for a case's shared departments. Lists that come
 * from the server, whether fetched or returned by a submit, are saved locally under the department
 * id and then passed to the caller. Loading can ask the cache, the server or both, so one call can
 * reach the caller's onResult twice. The cache is queried before the server request starts.
 */
package portal.sharedaccess

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.sharing.SelectionGroup

class SharedDepartmentsRepo(
    private val shareDepartmentsLocalRepo: TicketSharedDepartmentRepo,
    private val sharedDepartmentsRemoteRepo: SharedDepartmentsRemoteRepo,
) {
    companion object {

        /**
         * Once an instance is set, the arguments to later getOrCreate calls are ignored.
         */
        private var instance: SharedDepartmentsRepo? = null

        /**
         * This will try to create a singleton and return an instance for future use
         */
        fun getOrCreate(
            shareDepartmentsLocalRepo: TicketSharedDepartmentRepo,
            sharedDepartmentsRemoteRepo: SharedDepartmentsRemoteRepo,
        ): SharedDepartmentsRepo {
            if (instance == null) {
                instance = SharedDepartmentsRepo(
                    shareDepartmentsLocalRepo,
                    sharedDepartmentsRemoteRepo
                )
            }
            return instance!!
        }
    }


    fun loadDepartments(
        portalId: String,
        caseId: String,
        departmentId: String,
        fromCache: Boolean,
        fromServer: Boolean,
        callback: NoOpCallback
    ) {
        // If both flags are false, nothing is requested and the callback is never called.
        if (fromCache) {
            val fetchCallback = DepartmentsCallback(callback)
            shareDepartmentsLocalRepo.getSharedDepartments(portalId, caseId, fetchCallback)
        }

        if (fromServer) {
            sharedDepartmentsRemoteRepo.fetchSharedDepartments(portalId, caseId, object : NoOpCallback() {
                override fun onResult(data: Any) {
                    deliver(data as List<SelectionGroup>)
                }

                fun deliver(data: List<SelectionGroup>) {
                    // The server list is passed to saveSharedDepartments before the caller's
                    // onResult is called.
                    shareDepartmentsLocalRepo.saveSharedDepartments(
                        portalId, caseId, departmentId, data
                    )
                    callback.onResult(data)
                    super.onResult(data)
                }

                override fun onError(error: ErrorResult) {
                    callback.onError(error)
                    super.onError(error)
                }
            })
        }
    }

    fun syncDepartments(
        portalId: String,
        caseId: String,
        departmentId: String,
        reqJson: String?,
        callback: NoOpCallback
    ) {
        sharedDepartmentsRemoteRepo.submitSharedDepartments(portalId, caseId, reqJson, object : NoOpCallback() {
            override fun onResult(data: Any) {
                deliver(data as List<SelectionGroup>)
            }

            fun deliver(sharedUserList: List<SelectionGroup>) {
                // Here NoOpCallback's own handler runs before saving and forwarding, which is the
                // reverse of the order in loadDepartments.
                super.onResult(sharedUserList)
                shareDepartmentsLocalRepo.saveSharedDepartments(
                    portalId, caseId, departmentId, sharedUserList
                )
                callback.onResult(sharedUserList)
            }

            override fun onError(error: ErrorResult) {
                // As in loadDepartments, submit errors are forwarded to the caller.
                callback.onError(error)
                super.onError(error)
            }
        })
    }

    /**
     * Wraps cache reads: results go to the caller, but errors stop at NoOpCallback's handler and
     * are not forwarded.
     */
    class DepartmentsCallback(val callback: NoOpCallback) : NoOpCallback() {
        override fun onResult(data: Any) {
            // If data is not a List, the cast fails with a ClassCastException.
            deliver(data as List<SelectionGroup>)
        }

        fun deliver(data: List<SelectionGroup>) {
            callback.onResult(data)
            super.onResult(data)
        }

        override fun onError(error: ErrorResult) {
            super.onError(error)
        }
    }
}
