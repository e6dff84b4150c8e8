package pins

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.data3.CustomFieldDao
import app.pinned.PinnedItemParser
import app.pins.Pin
import com.zoho.support.util.isNullOrEmpty

class PinsRepository private constructor(
    private val pinsDao: PinDao,
    pinsParser: PinnedItemParser
) : CustomFieldDao(pinsDao, pinsParser) {

    companion object {
        // Volatile ensures that changes to 'instance' are visible to all threads immediately
        @Volatile
        private var instance: PinsRepository? = null

        /**
         * Thread-safe Singleton creation.
         * @param pinsDao The DAO the repository reads and writes pins through.
         * @param pinsParser Parser handed to the base repository.
         */
        fun getInstance(
            pinsDao: PinDao,
            pinsParser: PinnedItemParser
        ):PinsRepository {
            // The arguments are used only by the call that builds the instance; later calls return
            // the existing one and ignore them.
            return instance ?: synchronized(this) {
                // Double-check inside lock
                instance ?: PinsRepository(pinsDao, pinsParser).also { instance = it }
            }
        }

        /**
         * Clears the singleton so that the next call to getInstance
         * creates a fresh one.
         */
        fun clearInstance() {
            instance = null
        }
    }

    override suspend fun fetchRecords(record: EntityBase, filter: ModuleFilter): Result2<Any?> {
        // Only Pin records are accepted; any other EntityBase makes this cast throw
        // ClassCastException before anything is saved.
        return savePin(record as Pin, filter)
    }

    override suspend fun fetchByIds(identifiers: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        pinsDao.saveAll(identifiers as Iterable<Pin>)
        return Result2.Success(identifiers)
    }

    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Any?> {
        // An ownerId of 0 selects the module-wide query instead of the owner query.
        if(filter.ownerId!=0L)
        {
            pinsDao.deletePinnedEntity(filter.ownerId,filter.modifiedAt,filter.recordId)
        }
        else
        {
            pinsDao.deleteByEntity(filter.modifiedAt,filter.recordId)
        }
        return Result2.Success(true)
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<Any?> {
        // stateOne is tested before stateTwo, so a filter carrying both flags reads COMMENTS pins
        // only.
        val pins: List<Pin?> = if(filter.hasFlag(PinsRepository2.stateOne())){
            pinsDao.getPinsByType(filter.modifiedAt, "COMMENTS", filter.recordId)
        }else if(filter.hasFlag(PinsRepository2.stateTwo())) {
            pinsDao.getPinsByType(filter.modifiedAt, "THREADS", filter.recordId)
        }else{
             pinsDao.getPinsByEntity(filter.modifiedAt, filter.recordId)
        }
        return Result2.Success(pins)
    }

    suspend fun savePin(
        pin: Pin,
        filter: ModuleFilter
    ): Result2<Any?> {
        pinsDao.insert(pin)
        return Result2.Success(pin)
    }

    suspend fun pinFilteredIds(
        idError: Map<String, String>,
        filter: ModuleFilter
    ): Result2<Any?> {
        // Only the ids whose value is empty are passed on
        val cleanIds = idError.filterValues { it.isNullOrEmpty() }.keys
        // Keys whose value is null or empty are all saved under filter.recordId; an empty map
        // still saves an empty list.
        pinsDao.deleteIdsForPortal(cleanIds.toList(), filter.recordId)
        return Result2.Success(true)
    }

}
