/*
 * Reads contact-search and request-department preferences and turns the callback-based org
 * permission lookup into a suspend function. fetchContactsSuspending suspends until
 * OrgPermissionCache invokes SearchResultCallback, which resumes the coroutine with the profile
 * permissions from the result. The other members read stored preferences or caches and fall back
 * to defaults.
 */
package app.analytics

import app.callbacks2.AbstractProgressCallback
import com.zoho.support.util.AppUtils
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import entity.PortalEditions
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import media.AgentCache
import permissions.AccessContext

object ContactSearchSettings {

    /**
     * Defaults to auto mode when no search mode is stored, and the comparison is case-sensitive.
     */
    fun isAutoSearchMode(): Boolean {
        return "auto" == AppUtils.getUserString("contactsSearchMode", "auto")
    }
    /**
     * Falls back to 1000 when no delay is stored.
     */
    fun getContactsSearchDelay(): Long {
        return AppUtils.getIntOrDefault("contactsSearchDelay", 1000).toLong();
    }

    /**
     * The callback may resume only once; a second resume from the cache makes suspendCoroutine
     * throw IllegalStateException.
     */
    suspend fun fetchContactsSuspending(orgId: Long): AccessContext? {
        return suspendCoroutine { cont ->
            OrgPermissionCache.getOrgPermissions(orgId.toString(), SearchResultCallback(cont));
        }
    }

    class SearchResultCallback internal constructor(private val continuation: Continuation<AccessContext?>) : AbstractProgressCallback() {

        override fun onResult(result: Any?) {
            // The cast accepts null, but a non-null result of any other type throws
            // ClassCastException.
            resumeWithResult(result as OrgLevelPreferences?)
        }

        fun resumeWithResult(response: OrgLevelPreferences?) {
            // A null response resumes with null.
            continuation.resumeWith(Result.success(response?.profilePermissions))
        }
    }

    fun getCurrentUserKey(): String {
        return AgentCache.getCurrentUserZuid()
    }

    fun isFreeEdition(id: Long): Boolean {
        return PortalEditions.isFreeEdition(id.toString())
    }

    fun getRequestDepartmentId(): Long {
        // A missing or non-numeric stored value gives 0.
        return AppUtils.getStringPref("requestDepartmentID")?.toLongOrNull() ?: 0;
    }

    fun getRequestDepartmentName(): String {
        return AppUtils.getStringPref("requestDepartmentName") ?: ""
    }
}
