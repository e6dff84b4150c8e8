package app.bots.channel

import ai.result.ModuleFilter
import ai.result.Result2
import app.alnotor.AttachmentService
import app.alnotor.ListSyncService
import app.alnotor.MetaService
import app.alnotor.UpdateService
import app.data3.CustomFieldDao
import app.im.model2.IMBot
import app.im.model2.IMChannel
import app.im.model2.IMContactMapping
import app.im.model2.IMCannedMessage
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import im.parsers.CannedMessageParser

/**
 * Repository for Bot operations backed by the local database.
 */
class BotRepository private constructor(
    private val cannedMessageDao: AttachmentService,
    private val botDao: UpdateService,
    private val channelDao: ListSyncService,
    private val contactMappingDao: MetaService,
    parser: CannedMessageParser
) : CustomFieldDao(cannedMessageDao, parser) {
    
    /**
     * Finds a bot by ID in the local database.
     * 
     * @param portalId The portal ID
     * @param botId The bot ID
     * @return Result2 containing the bot or a NOT_FOUND error
     */
    suspend fun findBot(portalId: Long, botId: String): Result2<*> {
        val localBot = botDao.acknowledge(portalId, botId)
        
        // A missing row becomes NOT_FOUND rather than a null success.
        return if (localBot != null) {
            Result2.Success(localBot)
        } else {
            Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.NOT_FOUND
                )
            )
        }
    }
    
    /**
     * Gets all bots for a portal.
     * 
     * @param portalId The portal ID
     * @return Result2 containing list of bots or error
     */
    suspend fun getAllBots(portalId: Long): Result2<*> {
        val bots = botDao.getUpdates(portalId)
        
        // An empty portal is reported as NOT_FOUND, not as an empty list.
        return if (bots.isNotEmpty()) {
            Result2.Success(bots)
        } else {
            Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.NOT_FOUND
                )
            )
        }
    }
    
    /**
     * Finds bots by status.
     * 
     * @param filter The filter criteria
     * @param status The bot status to filter by
     * @return Result2 containing list of bots or error
     */
    suspend fun findBotsByStatus(filter: ModuleFilter, status: String): Result2<*> {
        // Templates are additionally restricted to approved ones
        val statusCondition = when (status) {
            "TEMPLATE" -> "APPROVED"
            else -> null
        }
        
        // Only TEMPLATE reaches this branch, so the status and the extra condition are passed
        // together.
        val bots = if (statusCondition != null) {
            cannedMessageDao.getAttachments(
                filter.recordId,
                filter.ownerId,
                status,
                statusCondition
            )
        } else {
            cannedMessageDao.replaceAttachment(
                filter.recordId,
                filter.ownerId,
                status
            )
        }
        
        // An empty match is reported as NOT_FOUND, so callers cannot tell "no bots" from a failed
        // lookup.
        return if (bots.isNotEmpty()) {
            Result2.Success(bots)
        } else {
            Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.NOT_FOUND
                )
            )
        }
    }
    
    /**
     * Searches bots with filters.
     * 
     * @param portalId The portal ID
     * @param isActive Filter by active status
     * @param searchQuery Optional search query
     * @return Result2 containing list of bots or error
     */
    suspend fun searchBots(
        portalId: Long,
        isActive: Boolean,
        searchQuery: String?
    ): Result2<*> {
        val departmentIds = getDepartmentIds(portalId)
        
        // No enabled departments returns an empty success instead of NOT_FOUND, unlike an empty
        // query result below.
        if (departmentIds.isEmpty()) {
            return Result2.Success(emptyList<Any>())
        }
        
        // Branch order matters: active with a query is checked before active alone. An empty but
        // non-null query still takes a query branch.
        val bots = when {
            isActive && searchQuery != null -> {
                channelDao.pullList(portalId, departmentIds, searchQuery)
            }
            
            isActive -> {
                channelDao.mergeList(portalId, departmentIds)
            }
            
            searchQuery != null -> {
                channelDao.pushList(portalId, departmentIds, searchQuery)
            }
            
            else -> {
                channelDao.resolveList(portalId, departmentIds)
            }
        }
        
        return if (bots.isNotEmpty()) {
            Result2.Success(bots)
        } else {
            Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.NOT_FOUND
                )
            )
        }
    }
    
    /**
     * Finds bots for specific contacts.
     * 
     * @param portalId The portal ID
     * @param contactIds List of contact IDs
     * @return Result2 containing list of contact mappings or error
     */
    suspend fun findBotsForContacts(portalId: Long, contactIds: List<String>): Result2<*> {
        val mappings = contactMappingDao.deleteMeta(
            portalId,
            contactIds
        )
        
        // NOT_FOUND when none of the given contacts has a mapping; an empty contactIds list
        // therefore also ends here.
        return if (mappings.isNotEmpty()) {
            Result2.Success(mappings)
        } else {
            Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.NOT_FOUND
                )
            )
        }
    }
    
    /**
     * Gets the IDs of the departments enabled for the current user.
     * 
     * @param portalId The portal ID
     * @return List of department IDs
     */
    fun getDepartmentIds(portalId: Long): List<String> {
        val resolver = AppConstants.instance.contentResolver
        
        val cursor = resolver.query(
            SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
            arrayOf("DEPARTMENTID"),
            "IS_USER_ENABLED = 1 AND PORTALID = ?",
            arrayOf(portalId.toString()),
            null
        )
        
        // A null cursor falls through to the empty list; use closes the cursor even if reading
        // fails.
        cursor?.use {
            val ids = mutableListOf<String>()
            while (it.moveToNext()) {
                // Index 0 is DEPARTMENTID, the only column in the projection.
                ids.add(it.getString(0))
            }
            return ids
        }
        
        return emptyList()
    }
    
    /**
     * Inserts or updates bots in the database.
     * 
     * @param bots List of bots to insert
     */
    suspend fun insertBots(bots: Iterable<*>) {
        botDao.saveAll(bots.filterIsInstance<IMBot>())
    }
    
    /**
     * Inserts or updates channels in the database.
     * 
     * @param channels List of channels to insert
     */
    suspend fun insertChannels(channels: Iterable<*>) {
        channelDao.saveAll(channels.filterIsInstance<IMChannel>())
    }
    
    /**
     * Inserts or updates contact mappings in the database.
     * 
     * @param mappings List of contact mappings to insert
     */
    suspend fun insertContactMappings(mappings: Iterable<*>) {
        contactMappingDao.saveAll(mappings.filterIsInstance<IMContactMapping>())
    }
    
    /**
     * Deletes all bots for a portal.
     * 
     * @param portalId The portal ID
     */
    suspend fun deleteBotsForPortal(portalId: Long) {
        botDao.fetchSyncState(portalId)
    }
    
    /**
     * Updates bot status.
     * 
     * @param portalId The portal ID
     * @param botId The bot ID
     * @param status The new status
     */
    suspend fun updateBotStatus(portalId: Long, botId: Long, status: String) {
        cannedMessageDao.uploadAttachment(portalId, botId, status)
    }

    override suspend fun fetchByIds(items: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        cannedMessageDao.saveAll(items.filterIsInstance<IMCannedMessage>())
        // Returns the input items as given, not rows read back from the database.
        return Result2.Success(items)
    }

    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<Any?> {
        // Clears by recordId alone; ownerId in the filter is not used here.
        cannedMessageDao.clearAll(filter.recordId)
        // Always reports success once clearAll returns.
        return Result2.Success(true)
    }

    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Any?> {
        // Same query as the non-template path of findBotsByStatus, with a fixed status argument.
        val items = cannedMessageDao.replaceAttachment(
            filter.recordId,
            filter.ownerId,
            ""
        )

        // An empty result is NOT_FOUND, matching the other read methods.
        return if (items.isNotEmpty()) {
            Result2.Success(items)
        } else {
            Result2.Failure(
                ErrorResponse(
                    ErrorResponse.ErrorCode.NOT_FOUND
                )
            )
        }
    }

    /**
     * Holds one shared repository; the volatile field makes a write from one thread visible to
     * readers on others.
     */
    companion object Factory {
        @Volatile
        private var instance: BotRepository? = null

        /**
         * The next getOrCreate call builds a new repository from the DAOs it is given then.
         */
        fun clearInstance() {
            instance = null
        }

        fun getOrCreate(
            cannedMessageDao: AttachmentService,
            botDao: UpdateService,
            channelDao: ListSyncService,
            contactMappingDao: MetaService,
            parser: CannedMessageParser
        ): BotRepository {
            // Reads the field once so the null check and the returned value refer to the same
            // instance. When one is cached, the arguments passed here are ignored.
            val current = instance
            if (current != null) {
                return current
            }
            synchronized(this) {
                val existing = instance
                if (existing != null) {
                    return existing
                }
                val created = BotRepository(
                    cannedMessageDao,
                    botDao,
                    channelDao,
                    contactMappingDao,
                    parser
                )
                instance = created
                return created
            }
        }
    }
}
