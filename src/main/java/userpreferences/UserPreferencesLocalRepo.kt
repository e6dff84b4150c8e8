/*
 * Keeps user preferences in local storage through a DAO, behind a process-wide singleton. Only
 * getPreference turns errors into a Result2 Failure; saveAll, hasPreferences and savePreference
 * let DAO exceptions reach the caller.
 */
package userpreferences

import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import app.preference.UserOrgLevelPreference
import domain.GetMyPreferencesParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import portal.prefs.UserPreferenceDao

class UserPreferencesLocalRepo private constructor(
    private val userPreferencesDao: UserPreferenceDao,
    parser: GetMyPreferencesParser
) : CustomFieldDao(userPreferencesDao, parser) {



    /**
     * Always returns Success wrapping the same list it was given.
     */
    fun saveAll(preferences: List<UserOrgLevelPreference>): Result2<List<UserOrgLevelPreference>> {
        userPreferencesDao.saveAll(preferences)

        return Result2.Success(preferences)
    }

    fun hasPreferences(portalId: String): Boolean {
        // A non-numeric portalId throws NumberFormatException from toLong before the DAO is
        // called.
        val preferences = userPreferencesDao.getAllByPortalId(portalId.toLong())
        return preferences.isNotEmpty()
    }

    suspend fun savePreference(preference: UserOrgLevelPreference) {
        userPreferencesDao.upsert(preference)
    }

    suspend fun getPreference(filter: ModuleFilter, preferenceName: String)
            : Result2<UserOrgLevelPreference> {
        return try {
            // The lookup uses the filter's recordId as the portal id.
            val preferences =
                userPreferencesDao.getByPortalIdAndName(
                    filter.recordId,
                    preferenceName
                )

            // Only the first match is returned; with no match, indexing throws and the catch below
            // yields a Failure carrying the exception message.
            Result2.Success(preferences[0])
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse.fromMessage(e.message))
        }
    }

    companion object {
        @Volatile
        private var instance: UserPreferencesLocalRepo? = null

        fun clearInstance() {
            instance = null
        }

        /**
         * The first call's dao and parser are kept, and later arguments are ignored until
         * clearInstance empties the field.
         */
        fun getInstance(
            userPreferencesDao: UserPreferenceDao,
            parser: GetMyPreferencesParser
        ): UserPreferencesLocalRepo {
            val result = instance
            return if (result != null) result
            else synchronized(this) {
                instance ?: UserPreferencesLocalRepo(userPreferencesDao, parser)
                    .also {
                        instance = it
                    }
            }
        }
    }
}
