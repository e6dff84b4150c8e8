package portal.prefs

import app.data3.DocumentRepository
import app.preference.UserOrgLevelPreference

/** The user's org-level preferences of the Room database (table UserPreference); UserPreferenceDaoImpl runs the queries. */
interface UserPreferenceDao : DocumentRepository<UserOrgLevelPreference> {
    fun getAllByPortalId(id: Long): List<UserOrgLevelPreference>
    fun getByPortalIdAndName(id: Long, preferenceName: String): List<UserOrgLevelPreference>
    fun saveAll(userOrgLevelPreferences: List<UserOrgLevelPreference>)
    suspend fun upsert(entity: UserOrgLevelPreference)
}
