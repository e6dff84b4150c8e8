/*
 * Keeps mail reply addresses in the local database through a single shared instance that wraps a
 * TicketDao. The overridden CustomFieldDao hooks each map to one or two dao calls and wrap the
 * outcome in Result2. Several hooks branch on whether filter.ownerId is zero. A null or empty dao
 * result becomes a NOT_FOUND failure.
 */
package app.db

import android.database.Cursor
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import app.data3.CustomFieldDao
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2

/**
 * Local data source implementation for mailReplyAddress
 */
class MailReplyAddressLocalRepository private constructor(
    private val dao: TicketDao,
    parser: MailReplyAddressParser
) : CustomFieldDao(
    dao,
    parser
) {

    companion object {
        @Volatile
        private var instance: MailReplyAddressLocalRepository? = null

        fun getInstance(
            dao: TicketDao,
            parser: MailReplyAddressParser,
        ): MailReplyAddressLocalRepository {
            // Double-checked locking means the first caller's dao and parser are kept, and
            // arguments from later calls are ignored.
            return instance ?: synchronized(this) {
                instance ?: MailReplyAddressLocalRepository(dao, parser).also {
                    instance = it
                }
            }
        }

        /** If the instance is no longer needed, call this method to clear the singleton
         * This ensures that any stale instance is removed */
        fun clearInstance() {
            // After clearing, the next getInstance call builds a fresh repository from whatever
            // dao and parser it is given.
            instance = null
        }
    }

    override suspend fun fetchRecords(input: EntityBase, filter: ModuleFilter): Result2<MailReplyAddress> {
        // A ClassCastException is thrown here if input is not a MailReplyAddress.
        val mailReplyAddress = input as MailReplyAddress
        return removeAddress(mailReplyAddress, filter)
    }

    override suspend fun fetchByIds(
        items: Iterable<*>,
        filter: ModuleFilter,
    ): Result2<Iterable<MailReplyAddress>> {
        @Suppress("UNCHECKED_CAST")
        items as Iterable<MailReplyAddress>
        // All items are saved first, and then the same iterable is returned as the success value.
        dao.saveAll(items)
        return Result2.Success(items)
    }

    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Boolean> {
        // For example, ownerId 7 calls updateTicketField(recordId, "7"), while ownerId 0 deletes
        // by recordId instead; both paths report Success(true).
        if (filter.ownerId != 0L) {
            dao.updateTicketField(filter.recordId, filter.ownerId.toString())
        } else {
            dao.deleteTicketById(filter.recordId)
        }
        return Result2.Success(true)
    }
/** Searches an attribute based on moduleFilter [filter] */
    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<MailReplyAddress> {
        // The dao returns a nullable record, and a null result turns into a NOT_FOUND failure
        // below.
        val mailReplyAddress = dao.updateTicketDetails(
            filter.recordId,
            filter.ownerId.toString(),
            filter.modifiedAt.toString()
        )

        return mailReplyAddress?.let {
            Result2.Success(mailReplyAddress)
        } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
    }
/** Searches attribute based on moduleFilter [filter] */
    override suspend fun updateByFilter(filter: ModuleFilter): Result2<List<MailReplyAddress>> {
        // For example, ownerId 5 calls updateTicketSlot(recordId, "5"), while 0 loads by recordId;
        // an empty list from either path yields NOT_FOUND.
        val mailReplyAddress = if (filter.ownerId != 0L) {
            dao.updateTicketSlot(filter.recordId, filter.ownerId.toString())
        } else {
            dao.loadTicketById(filter.recordId)
        }

        return if (mailReplyAddress.isNotEmpty()) {
            Result2.Success(mailReplyAddress)
        } else {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
        }
    }

    suspend fun removeAddress(input: MailReplyAddress, filter: ModuleFilter): Result2<MailReplyAddress> {
        // The deleted input itself is returned as the success value.
        dao.deleteItem(input)
        return Result2.Success(input)
    }

    /**
     * Search for mailReplyAddress whose address contains the provided string
     * @return Cursor of the filtered mailReplyAddress
     */
    fun searchEmailsExcluding(searchStr: String, excludeEmailIds: List<String>, departmentId: String, orgId: String): Cursor {
        // Wrapping the term in percent signs lets a LIKE-style pattern match it anywhere, so "sup"
        // becomes "%sup%".
        return dao.queryTickets("%$searchStr%", excludeEmailIds, departmentId, orgId)
    }
}
