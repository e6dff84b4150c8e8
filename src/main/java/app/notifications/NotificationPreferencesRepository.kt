package app.notifications

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.SharedPrefKeys

/**
 * Repository for notification preferences, backed by the preferences DAO and parser.
 */
class NotificationPreferencesRepository private constructor(
    private val dao: NotificationPreferencesDao,
    parser: NotificationPreferencesParser
) : CustomFieldDao(dao, parser) {
    
    companion object {
        @Volatile
        private var instance: NotificationPreferencesRepository? = null
        
        fun getOrCreate(
            notificationPreferencesDao: NotificationPreferencesDao,
            notificationPreferencesParser: NotificationPreferencesParser
        ): NotificationPreferencesRepository {
            // Once an instance exists it is returned as is and the arguments are ignored;
            // otherwise a new one is built under the companion lock and stored in the volatile
            // field.
            return instance ?: synchronized(this) {
                instance ?: NotificationPreferencesRepository(notificationPreferencesDao, notificationPreferencesParser).also {
                    instance = it
                }
            }
        }
        
        /**
         * The next getOrCreate after this builds a fresh repository from the DAO and parser it is
         * given.
         */
        fun clearInstance() {
            instance = null
        }
    }
    
    /**
     * Fetches all notification preferences.
     */
    override suspend fun updateByFilter(filter: ModuleFilter): Result2<List<NotificationPreferences>> {
        // The filter is not used; every stored preference is returned. Any exception becomes a
        // Failure with UNKNOWN_ERROR and the exception's toString() as the message.
        return try {
            val result = dao.getAll()
            Result2.Success(result)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(
                errorCode = ErrorResponse.ErrorCode.UNKNOWN_ERROR,
                errorMessage = e.toString()
            ))
        }
    }
    
    /**
     * Saves the given preferences and returns them.
     */
    override suspend fun fetchByIds(
        entities: Iterable<*>,
        filter: ModuleFilter
    ): Result2<Iterable<*>> {
        return try {
            dao.saveAll(entities.filterIsInstance<NotificationPreferences>())
            // Success carries the same entities passed in, not values read back from the DAO.
            Result2.Success(entities)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(
                errorCode = ErrorResponse.ErrorCode.UNKNOWN_ERROR,
                errorMessage = e.toString()
            ))
        }
    }
    
    /**
     * Passes the preference to the DAO and returns it.
     */
    override suspend fun saveRecords(records: EntityBase, filter: ModuleFilter): Result2<NotificationPreferences> {
        val item = records as NotificationPreferences
        return try {
            // The result of this call is discarded; Success always carries the input item.
            dao.fetchItem(item)
            Result2.Success(item)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(
                errorCode = ErrorResponse.ErrorCode.UNKNOWN_ERROR,
                errorMessage = e.toString()
            ))
        }
    }
    
    /**
     * Updates a single notification event for the filter's record and owner.
     * Event names other than the two known ones are ignored.
     *
     * @param filter Module filter providing the record and owner ids
     * @param eventName Event name
     * @param isEnabled New value for the event
     * @return Result indicating success or failure
     */
    suspend fun updateEvents(filter: ModuleFilter, eventName: String, isEnabled: Boolean): Result2<Boolean> {
        return try {
            // Only eventKeys[0] and eventKeys[1] reach the DAO; any other name writes nothing and
            // still returns Success(true).
            when (eventName) {
                SharedPrefKeys.NotificationEvents.getEventNames()[0] -> {
                    // Record and owner ids are passed to the DAO as strings.
                    dao.updateNewTicketPreference(filter.recordId.toString(), filter.ownerId.toString(), isEnabled)
                }
                SharedPrefKeys.NotificationEvents.getEventNames()[1] -> {
                    dao.updateTaskReminderPreference(filter.recordId.toString(), filter.ownerId.toString(), isEnabled)
                }
            }
            
            Result2.Success(true)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(
                errorCode = ErrorResponse.ErrorCode.UNKNOWN_ERROR,
                errorMessage = e.toString()
            ))
        }
    }
    
    /**
     * Sends the preference through the DAO and returns it.
     */
    suspend fun savePreferences(item: NotificationPreferences): Result2<NotificationPreferences> {
        return try {
            // Success wraps the item as passed in, whatever the DAO call does with it.
            dao.sendRequest(item)
            Result2.Success(item)
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(
                errorCode = ErrorResponse.ErrorCode.UNKNOWN_ERROR,
                errorMessage = e.toString()
            ))
        }
    }
}
