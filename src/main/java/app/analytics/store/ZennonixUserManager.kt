/*
 * Keeps app users in the Room database, tracks which row is current, and registers changed users
 * with a remote endpoint. Switching users through getUserByUserIdAndOrgId creates a row or flags
 * one as current, then calls syncUserWithRetry, which runs syncs one at a time behind a mutex and
 * retries once when the server reports an expired session token. syncUser decides whether anything
 * is pending, builds an encrypted JSON body with user properties filtered by filterUserDataFor,
 * sends it, and writes the server's ids and token back. The currentUserId counter and the single
 * listener are state that several methods change.
 */
package app.analytics.store

import app.session.UserSessionManager
import android.content.Context
import androidx.room.withTransaction
import app.core.ZennonixDatabase
import zennonix.device.DeviceSyncer
import com.zoho.zennonix.core.ZennonixClock
import com.zoho.zennonix.core.ZennonixClock.appVersionId
import com.zoho.zennonix.core.runInTransaction
import com.zoho.zennonix.core.network.ZennonixResponse
import com.zoho.zennonix.core.network.RequestBuilder2
import app.zennonix.JwtManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.network.NetworkClient
import logging.AppticsLogger as ZennonixLogger
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every database call goes through runInTransaction on db, and the methods that touch the database
 * or network switch to Dispatchers.IO first.
 */
internal class ZennonixUserManager(
    private val context: Context,
    private val network: NetworkClient,
    private val db: ZennonixDatabase,
    private val jwtManager: JwtManager,
    private val deviceManager : DeviceSyncer
) : UserRepository {
    /**
     * Held for a sync and its retry, so two syncUserWithRetry calls on this instance never
     * interleave their reads and upserts.
     */
    private val mutex = Mutex()
    /**
     * Row id of the current user, or -1 when none is known; set on a user switch, reset by
     * updateOrgIds, and reloaded from the database by clearSession.
     */
    private val currentUserId = AtomicInteger(-1)
    /**
     * Only one listener is kept; addSyncListener replaces any earlier one.
     */
    private var listener: SyncListener? = null

    override fun getSyncAttempts(): AtomicInteger {
        // Returns the same counter that holds the current row id, so callers read and can change
        // that value directly.
        return currentUserId
    }

    override fun clearSession() {
        // Returns before the lookup finishes, so a read of currentUserId right afterwards may
        // still see the old value.
        CoroutineScope(Dispatchers.IO).launch {
            val user = getCurrentUser()
            // A missing current user maps to -1, the counter's starting value.
            currentUserId.set(user?.rowId ?: -1)
        }
    }

    override suspend fun getUserByZennonixUserId(zennonixUserId: String) =
        runInTransaction(db) { crossPromoDao.getUserByZennonixUserId(zennonixUserId) }

    override suspend fun getUserByRowId(rowId: Int) =
        runInTransaction(db) { crossPromoDao.getUserByRowId(rowId) }

    override suspend fun getCurrentUser() = withContext(Dispatchers.IO) {
        runInTransaction(db) { crossPromoDao.getCurrentUser() }
    }


    override suspend fun syncUserWithRetry(rowId: Int, immediately: Boolean): ZennonixResponse =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // At most one retry: the second call passes isRetried = true to
                // jwtManager.fetchToken, and its response is returned whatever its status.
                var response = syncUser(rowId = rowId)
                if (response.statusCode == ZennonixResponse.StatusCodes.SESSION_TOKEN_EXPIRED) {
                    response = syncUser(rowId = rowId, isRetried = true)
                }
                // Among the calls shown, only switches that changed the current row pass
                // immediately = true, so re-syncing the already-current user does not notify the
                // listener.
                if (immediately) {
                    listener?.onSyncComplete()
                }
                response
            }
        }

    override suspend fun deleteUser(zennonixUserId: String) {
        withContext(Dispatchers.IO) {
            (runInTransaction(db) { crossPromoDao.getUserByZennonixUserId(zennonixUserId) } ?: return@withContext)
                .apply {
                    // The row is not removed; it is only flagged dirty and written back, which
                    // makes the next syncUser for it skip the nothing-to-sync shortcut. An unknown
                    // id returns silently.
                    isDirty = true
                    runInTransaction(db) { crossPromoDao.upsertUser(this@apply) }
                }
        }
    }


    /**
     * Makes the user with the given user id and org id the current user and syncs it.
     *
     * If no such user exists locally, all stored users are replaced by a new one.
     *
     * @param userId The user id to switch to.
     * @param orgId The org id of the user, or null for none.
     * @param onUserCreated Session listener; not used here.
     */
    override suspend fun getUserByUserIdAndOrgId(
        userId: String,
        orgId: String?,
        onUserCreated: UserSessionManager.SessionListener?
    ) {
        // A null orgId is accepted, but an empty or whitespace one is rejected; null is queried
        // and stored as the empty string.
        if (userId.isBlank() || (orgId?.isBlank() == true)) {

            ZennonixLogger.log("ZennonixUser: Invalid user id or org id.")
            return
        }

        withContext(Dispatchers.IO) {
            val user: ZennonixUserInfo? = runInTransaction(db) {
                crossPromoDao.getUserByUserIdAndOrgId(userId, orgId ?: "")
            }
            if (user == null) {
                val newUser = ZennonixUserInfo(
                    appVersionId = appVersionId(context),
                    userId = userId,
                    isCurrent = true
                ).apply {
                    isDirty = true
                    this.orgId = orgId ?: ""
                }
                val id = runInTransaction(db) {
                    // Reset and insert share one Room transaction, so either both take effect or
                    // neither does.
                    withTransaction {
                        crossPromoDao.resetAllUsers()
                        crossPromoDao.insertUser(newUser)
                    }
                }
                // id is the inserted row id; when it is null, no sync runs and currentUserId keeps
                // its old value.
                if (id != null) {
                    currentUserId.set(id.toInt())
                    syncUserWithRetry(id.toInt(), true)
                }
            } else if (user.isCurrent) {
                // Already current: the row is written back as read and synced without notifying
                // the listener.
                runInTransaction(db) { crossPromoDao.updateUser(user) }
                syncUserWithRetry(user.rowId, false)

            } else {
                // Only this row gets flagged here; the isCurrent flags of other rows are not
                // touched on this path.
                user.isCurrent = true
                runInTransaction(db) { crossPromoDao.updateUser(user) }
                currentUserId.set(user.rowId)
                syncUserWithRetry(user.rowId, true)
            }
        }

    }

    /**
     * Returns true when there is no current user; otherwise the stored isCustomerTracked flag.
     */
    override suspend fun loadAllUsers(): Boolean = getCurrentUser()
        ?.let { it.isCustomerTracked }
        ?: true

    override suspend fun updateOrgIds(oldOrgId: String, newOrgId: String?) {
        withContext(Dispatchers.IO) {
            // The two arguments are passed as the user id and org id of the lookup, in that order,
            // with a null newOrgId sent as the empty string.
            val user = runInTransaction(db) { crossPromoDao.getUserByUserIdAndOrgId(oldOrgId, newOrgId ?: "") }
            if (user != null) {
                // Only a current row is changed: it loses the flag, the counter goes to -1, and
                // the listener is told.
                if (user.isCurrent == false)
                    return@withContext
                user.isCurrent = false
                currentUserId.set(-1)
                runInTransaction(db) { crossPromoDao.upsertUser(user) }
                listener?.onSyncComplete()
            }
        }
    }


    override suspend fun saveUserWithFlag(
        isTracking: Boolean,
        user: ZennonixUserInfo?
    ) {
        if (user == null)
            return
        // Users with no org id are left untouched, so the tracking flag is stored only for users
        // that belong to an org.
        if (!user.orgId.isNullOrEmpty()) {
            user.isCustomerTracked = isTracking
            runInTransaction(db) {
                crossPromoDao.upsertUser(user)
            }
        }
    }

    override fun addSyncListener(listener: SyncListener) {
        this.listener = listener
    }

    private fun isValidEmail(email: String): Boolean {
        val emailPattern = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$"
        return Pattern.matches(emailPattern, email)

    }


    /**
     * Returns success when nothing is pending or no device id exists; failure for a missing row,
     * no network, no token, or an exception while sending.
     */
    private suspend fun syncUser(rowId: Int, isRetried: Boolean = false): ZennonixResponse = withContext(Dispatchers.IO) {
        val user = getUserByRowId(rowId) ?: return@withContext ZennonixResponse.createFailureResponse()
        // Stored properties that fail to parse count as absent, which makes both timestamps below
        // 0.
        val userPropertyJson =
            if (user.userProperties != null) try {
                JSONObject(user.userProperties)
            } catch (e: Exception) {
                ZennonixLogger.logError("ZennonixUser: Error parsing user properties JSON", e)
                null
            } else null

        // optLong yields 0 when the key is missing, so a user whose properties were never synced
        // starts from 0.
        val lastSyncedTime =
            userPropertyJson?.optLong("lastSyncedTime") ?: 0L

        val userPropertiesUpdatedTime =
            userPropertyJson?.optLong("updatedTime") ?: 0L

        // Nothing to sync: the user is already registered and unchanged.
        if (!user.zennonixUserId.isNullOrEmpty() && userPropertiesUpdatedTime <= lastSyncedTime && !user.isDirty && (user.orgId.isNullOrBlank() || !user.zennonixOrgId.isNullOrBlank()))
            return@withContext ZennonixResponse.createSuccessResponse()

        if (!ZennonixClock.isNetworkAvailable(context))
            return@withContext ZennonixResponse.createFailureResponse()

        val deviceInfo = deviceManager.getDeviceId()

        // A missing or empty device id is reported as success, yet nothing is written, so the row
        // keeps its pending state.
        if (deviceInfo == null || deviceInfo.deviceId.length <= 0) return@withContext ZennonixResponse.createSuccessResponse()

        val token =
            jwtManager.fetchToken(deviceInfo.deviceId, isRetried) ?: return@withContext ZennonixResponse.createFailureResponse()

        val jsonBody = JSONObject().apply {
            put("status", 1)
            // The app version id stored on the row comes first; the one read from the context is
            // used only when it is blank.
            if (!user.appVersionId.isNullOrBlank())
                put("appversionid", user.appVersionId)
            else
                put("appversionid", appVersionId(context))
            if (!user.orgId.isNullOrBlank())
                put("customergroupid", user.orgId)
            put("mam", user.userId)

            // Properties are sent only when changed since the last sync: updatedTime 500 against
            // lastSyncedTime 400 sends them, 400 against 400 does not.
            if (userPropertiesUpdatedTime > lastSyncedTime && userPropertyJson != null) {
                put(
                    "userproperties",
                    filterUserDataFor(userPropertyJson)
                )
            }
        }

        // Any exception from sending becomes a failure response; a non-success response is
        // returned unchanged and the row is not updated.
        val response = runCatching {
            network.sendRequest(
                request = RequestBuilder2.build(
                    authorization = "Bearer $token",
                    appKey = deviceInfo.zennonixApid,
                    appPlatform = deviceInfo.platform,
                    deviceId = deviceInfo.deviceId,
                    mam = user.userId.orEmpty(),
                    body = ZennonixClock.encrypt(context, jsonBody.toString()),
                    osVersion = ZennonixClock.getOsVersion(),
                    appVersionName = ZennonixClock.getAppVersionName(context),
                    deviceModel = deviceInfo.model,
                    platformType = ZennonixClock.getOsName()
                )
            )
        }.getOrNull() ?: return@withContext ZennonixResponse.createFailureResponse()

        if (!response.isSuccess) return@withContext response

        // The row is read again after the network call, so the write-back starts from what is
        // stored now rather than from user.
        val updatedUser = getUserByRowId(rowId) ?: return@withContext ZennonixResponse.createFailureResponse()

        updatedUser.zennonixUserId = response.data.getString("userid")

        updatedUser.isDirty = false

        // A token in the response replaces the one used for this request when saved below.
        val userPrivilegedToken =
            if (response.data.has("token")) response.data.getString("token") else token

        if (response.data.has("customergroupid")) updatedUser.zennonixOrgId =
            response.data.getString("customergroupid")
        if (response.data.has("customergrouptracking")) updatedUser.isCustomerTracked =
            response.data.getBoolean("customergrouptracking")

        // Only lastSyncedTime is set to the current time and updatedTime is kept, so later syncs
        // skip the properties until they change again. If the stored string fails to parse,
        // userProperties becomes null.
        val updatedUserPropertyJson =
            if (updatedUser.userProperties != null)
                try {
                    JSONObject(updatedUser.userProperties)
                } catch (e: Exception) {
                    null
                }?.apply {
                    remove("lastSyncedTime")
                    put("lastSyncedTime", ZennonixClock.now())
                } else null

        updatedUser.userProperties = updatedUserPropertyJson?.toString()


        // The token is saved before the row is upserted.
        jwtManager.updateToken(
            deviceId = deviceInfo.deviceId,
            userId = updatedUser.zennonixUserId,
            token = userPrivilegedToken
        )
        runInTransaction(db) { crossPromoDao.upsertUser(updatedUser) }
        response
    }

    /**
     * Filters the user properties data and datatype maps against key count, length and type limits.
     * - Dropped keys are reported under "message" with an error code.
     */
    private fun filterUserDataFor(json: JSONObject): JSONObject {
        val filteredUserDataKeys = JSONArray()
        val filteredErrorKeys = JSONArray()
        // Counts every key seen, rejected ones included, so the 46th key and every later one go to
        // the error list whatever their content.
        var count = 0

        // A missing data or datatype object is treated as empty.
        val data = json.optJSONObject("data") ?: JSONObject()
        val datatype = json.optJSONObject("datatype") ?: JSONObject()

        val filteredUserData = JSONObject().apply {
            put("data", JSONObject())
            put("datatype", JSONObject())
        }

        data.keys().forEach { key ->

            if (++count > 45) {
                filteredErrorKeys.put(key)
                return@forEach
            }
            if (key.length > 50) {
                filteredUserDataKeys.put(key)
                return@forEach
            }
            // Only string values are length-checked; anything over 255 characters is dropped.
            if (data[key] is String && data.getString(key).length > 255) {
                filteredUserDataKeys.put(key)
                return@forEach
            }
            // date_of_birth must be held as a Long; a value held as an Integer or a String is
            // dropped.
            if (key == "date_of_birth" && data[key] !is Long) {
                filteredUserDataKeys.put(key)
                return@forEach
            }
            if (key == "email_address" && !isValidEmail(data.getString(key))) {
                filteredUserDataKeys.put(key)
                return@forEach
            }

            filteredUserData.getJSONObject("data").put(key, data[key])
            filteredUserData.getJSONObject("datatype").put(key, datatype[key])
        }


        // Code 103 lists keys dropped for name length, value length or type or format; code 102
        // lists keys past the 45-key limit. Without drops, no message array is added.
        if (filteredUserDataKeys.length() > 0 || filteredErrorKeys.length() > 0) {
            filteredUserData.put("message", JSONArray())
            if (filteredUserDataKeys.length() > 0)
                filteredUserData.getJSONArray("message").put(JSONObject().apply {
                    put("code", 103)
                    put("keys", filteredUserDataKeys)
                })
            if (filteredErrorKeys.length() > 0)
                filteredUserData.getJSONArray("message").put(JSONObject().apply {
                    put("code", 102)
                    put("keys", filteredErrorKeys)
                })
        }

        // If the serialized result, messages included, exceeds 18000 characters, all data is
        // discarded and only a code 104 message is returned.
        if (filteredUserData.toString().length > 18000) return JSONObject().apply {
            val error = JSONArray()
            error.put(JSONObject().apply {
                put("code", 104)
            })
            put("message", error)
        }

        return filteredUserData
    }

}
