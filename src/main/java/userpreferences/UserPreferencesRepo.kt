/*
 * Combines the local and remote preference repositories behind one singleton and picks which one
 * serves each call. Refreshes read from the server and then write the result into local storage,
 * while plain reads go only to local storage. The localRepository and remoteRepository fields come
 * from the base class and are cast to the concrete repositories on every call, so they must hold
 * the instances set in init.
 */
package userpreferences

import android.content.Context
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RecordRepository
import app.preference.UserOrgLevelPreference
import domain.GetMyPreferencesParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB

class UserPreferencesRepo private constructor(context: Context)
    : RecordRepository(GetMyPreferencesParser()) {

    init {
        // Both child repositories get the same parser. Because they are singletons, an existing
        // local or remote instance keeps its earlier dependencies.
        val database = ZohoSupportRoomDB.getDatabase(context)
        val parser = parser as GetMyPreferencesParser
        localRepository =
            UserPreferencesLocalRepo.getInstance(database.userPreferenceDao(), parser)

        remoteRepository = UserPreferencesRemoteRepo.getInstance(
            context = context,
            parser = (parser)
        )
    }

    suspend fun hasPreferences(portalId: String): Boolean {
        return (localRepository as UserPreferencesLocalRepo).hasPreferences(portalId)
    }

    /**
     * @param forceRefresh ensures that the user preferences are fresh
     */
    suspend fun loadAttachmentControl(
        filter: ModuleFilter,
        forceRefresh: Boolean
    ): Result2<List<UserOrgLevelPreference>>  = when (forceRefresh) {
        true -> {
            when (val result = (remoteRepository as UserPreferencesRemoteRepo).fetchPreferencesWithExtensions(filter)) {
                is Result2.Failure -> {
                    // A failed fetch is returned unchanged and leaves local storage untouched.
                    result
                }
                is Result2.Success -> {
                    // Only the first fetched preference is stored locally. An empty list stores
                    // nothing. The full fetched result is still returned.
                    result.data.firstOrNull()?.let { source ->
                        val preference = UserOrgLevelPreference(
                            source.portalId,
                            "attachment_control",
                            source.preferenceName
                        )

                        (localRepository as UserPreferencesLocalRepo).savePreference(preference)
                    }
                    result
                }
            }
        }
        else -> {
            // Without a refresh, only the stored attachment_control record is read, looked up by
            // the filter's recordId. A missing record comes back as a Failure, and a hit is
            // wrapped in a one-element list.
            val attachmentControl = (localRepository as UserPreferencesLocalRepo).getPreference(
                filter,
                preferenceName = "attachment_control"
            )

            when (attachmentControl) {
                is Result2.Failure -> attachmentControl
                is Result2.Success -> Result2.Success(listOf(attachmentControl.data))
            }
        }
    }

    suspend fun refreshPreferences(filter: ModuleFilter)
            : Result2<List<UserOrgLevelPreference>> =
        when (val result = (remoteRepository as UserPreferencesRemoteRepo).fetchPreferences(filter)) {
            is Result2.Success -> (localRepository as UserPreferencesLocalRepo).saveAll(result.data)
            is Result2.Failure -> Result2.Failure(
                ErrorResponse.fromMessage(result.error.message)
            )
        }

    suspend fun getPreference(
        filter: ModuleFilter,
        preferenceName: String
    ) = (localRepository as UserPreferencesLocalRepo).getPreference(filter, preferenceName)

    fun savePreferences(preferences: List<UserOrgLevelPreference>) {
        (localRepository as UserPreferencesLocalRepo).saveAll(preferences)
    }

    companion object {
        @Volatile
        private var instance: UserPreferencesRepo? = null

        /**
         * All three singletons are cleared so the next getInstance rebuilds the local and remote
         * repositories with the new context and database instead of reusing the old ones.
         */
        fun clearInstance() {
            instance = null
            UserPreferencesRemoteRepo.clearInstance()
            UserPreferencesLocalRepo.clearInstance()
        }

        fun getInstance(context: Context): UserPreferencesRepo {
            return instance ?: synchronized(this) {
                instance ?: UserPreferencesRepo(context)
                    .also { instance = it }
            }
        }
    }
}
