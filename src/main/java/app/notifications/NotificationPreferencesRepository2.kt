package app.notifications

import android.content.Context
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.RecordRepository
import app.notifications2.NotificationPreferenceItem
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.ZohoSupportRoomDB

class NotificationPreferencesRepository2(context: Context) : RecordRepository(NotificationPreferencesParser()) {

    companion object {
        @Volatile  private var instance: NotificationPreferencesRepository2? = null

        fun clearInstance() {
            instance = null
            // The sub-repository singletons are cleared too, so the next instance builds them
            // again with its own parser and does not reuse the previous ones.
            NotificationPreferencesRepository.clearInstance()
            NotificationPreferencesRemoteRepository.clearInstance()
        }

        fun getInstance(context: Context): NotificationPreferencesRepository2 {
            return instance ?: synchronized(this) {
                instance ?: NotificationPreferencesRepository2(context).also { instance = it }
            }
        }
    }

    init {
        // The same parser instance is shared by the local and remote repositories. Those
        // getInstance calls reuse any existing singleton, which keeps its earlier parser.
        val parser = parser as NotificationPreferencesParser
        this.localRepository = NotificationPreferencesRepository.getOrCreate(
            notificationPreferencesDao = ZohoSupportRoomDB.getInstance(context).notificationPreferencesDao(),
            notificationPreferencesParser = parser
        )

        this.remoteRepository = NotificationPreferencesRemoteRepository.getInstance(
            context = context,
            notificationPreferencesParser = parser as NotificationPreferencesParser
        )
    }

    suspend fun loadPreferences(): Result2<List<NotificationPreferences>?> {
        // This uses the same filter as the reload in syncPreferences, so both read the same stored
        // set.
        return when (val result = (localRepository as NotificationPreferencesRepository).updateByFilter(ModuleFilter(0L, 0L, 0L, Module.TICKETS))) {
            is Result2.Success<*> -> {
                Result2.Success((result.data as Iterable<NotificationPreferences>).toList())
            }
            is Result2.Failure -> {
                Result2.Failure(result.error)
            }
        }
    }

    /**
     * This call performs a "fetch-then-reload" sequence:
     * 1. REMOTE FETCH: Retrieves the latest preference states from the server.
     * 2. LOCAL SYNC: Saves this remote data into the local database.
     * 3. RELOAD: After saving, runs [updateByFilter] to read the stored preferences back.
     */
    suspend fun syncPreferences(initialList: List<NotificationPreferences>): Result2<List<NotificationPreferences>?> {
        val remoteStatus = (remoteRepository as NotificationPreferencesRemoteRepository).fetchAll(initialList)
        // On a remote failure the local data is left untouched.
        if(remoteStatus is Result2.Failure) return  Result2.Failure(remoteStatus.error)
        if (remoteStatus is Result2.Success<*>) {
            // The results of the individual saves are not checked. A failed save only shows up as
            // a missing row in the reload below.
            @Suppress("UNCHECKED_CAST")
            (remoteStatus.data as Iterable<NotificationPreferences>).forEach {
                (localRepository as NotificationPreferencesRepository).savePreferences(NotificationPreferences(it.orgId, it.departmentId, it.newTicketPreference, it.taskReminderPreference))
            }
        }
        // The returned list is read back from the database, so it also holds rows not present in
        // this fetch.
        val localStatus = (localRepository as NotificationPreferencesRepository).updateByFilter(ModuleFilter(0L, 0L, 0L, Module.TICKETS))

        return when (localStatus) {
            is Result2.Success<*> -> {
                Result2.Success((localStatus.data as Iterable<NotificationPreferences>).toList())
            }
            is Result2.Failure -> {
                Result2.Failure(localStatus.error)
            }
        }
    }

    /**
     * Synchronizes all department notification preferences with the server and local storage.
     *
     * This function performs a "Remote First" update to ensure consistency:
     * 1. It performs a bulk update on the remote server for all provided items.
     * 2. If the server update is successful, it updates the local Room database for each item
     * to reflect the new preference state.
     *
     * @param updateList A list of [NotificationPreferenceItem] objects containing the
     * desired state for each department.
     * @return [Result2.Success] containing the list of updated items, or
     * [Result2.Failure] if the remote update or any local update fails.
     */
    suspend fun updateAllPreferences(updateList : List<NotificationPreferenceItem>): Result2<List<NotificationPreferenceItem>> {
        val mapped = updateList.map { it.fromEntity() }
        // The server is updated first, and the local rows are written only after every remote
        // sub-request succeeded.
        val remoteStatus = (remoteRepository as NotificationPreferencesRemoteRepository).updatePreferences(mapped)

        if(remoteStatus is Result2.Failure)  return  Result2.Failure(remoteStatus.error)

        val result = updateList.map {(localRepository as NotificationPreferencesRepository).savePreferences(NotificationPreferences(it.orgId, it.departmentId, it.newTicketPreference, it.taskReminderPreference))}
        // This is true when at least one local save did not succeed. The remote change has already
        // been applied by then.
        val allSuccess = result.any { it !is Result2.Success<*> }
        return if(allSuccess) Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR)) else Result2.Success(updateList)
    }

    /**
     * Toggles a specific notification event.
     *
     * This function performs a "Remote First" update:
     * 1. It attempts to sync the toggle change to the remote server.
     * 2. If successful, it updates the local Room database for that specific department.
     *
     */
    suspend fun updateEventPreference(filter: ModuleFilter, eventName : String, value : Boolean): Result2<*> {
        val remoteStatus = (remoteRepository as NotificationPreferencesRemoteRepository).updateEventSetting(filter, eventName, value)
        // Any remote Success reaches the local update, including one whose flag is false.
        if(remoteStatus is Result2.Failure) return Result2.Failure(remoteStatus.error)
        val localStatus = (localRepository as NotificationPreferencesRepository).updateEvents(filter, eventName, value)
        return localStatus
    }
}
