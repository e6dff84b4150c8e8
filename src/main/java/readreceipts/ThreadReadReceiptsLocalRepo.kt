/*
 * Adapts CaseDao to the CustomFieldDao contract for read receipts and keeps one process-wide
 * instance, built by getOrCreate with double-checked locking. Each override casts its input, makes
 * one DAO call and wraps the outcome in Result2.Success, so DAO exceptions propagate instead of
 * becoming a failure result.
 */
package readreceipts

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.receipts.ThreadReadReceipts
import app.receipts2.ReadReceiptParser as ThreadReadReceiptsParser
import app.data3.CustomFieldDao

class ThreadReadReceiptsLocalRepo private constructor(
    private val dao: CaseDao,
    parser: ThreadReadReceiptsParser
) : CustomFieldDao(dao, parser) {

    companion object {
        @Volatile
        private var instance: ThreadReadReceiptsLocalRepo? = null
        /**
         * The volatile field and the second null check inside synchronized mean the first caller's
         * dao and parser are kept; later arguments are ignored until clear runs.
         */
        fun getOrCreate(threadReadReceiptsDao: CaseDao, readReceiptsParser: ThreadReadReceiptsParser) =
            instance ?: synchronized(this) {
                instance ?: ThreadReadReceiptsLocalRepo(threadReadReceiptsDao, readReceiptsParser).also { instance = it }
            }

        // Clears the cached instance
        fun clear() {
            // The next getOrCreate builds a fresh repo, while holders of the old reference keep
            // using it.
            instance = null
        }
    }

    override suspend fun fetchRecords(item: EntityBase, filter: ModuleFilter): Result2<ThreadReadReceipts> {
        val valueItem = item as ThreadReadReceipts
        return insertReceiptSingle(valueItem, filter)
    }

    override suspend fun fetchByIds(items: Iterable<*>, filter: ModuleFilter): Result2<Iterable<*>> {
        // Inserts every item in one transaction via saveAll and returns the same iterable as the
        // success value.
        dao.saveAll(items as Iterable<ThreadReadReceipts>)
        return Result2.Success(items)
    }

    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Boolean> {
        // filter.modifiedAt is passed as the thread id, so every receipt whose THREAD_ID matches
        // it is deleted.
        dao.removeByCase(filter.modifiedAt)
        return Result2.Success(true)
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<List<ThreadReadReceipts>> {
        val items =dao.listByCase(filter.modifiedAt)
        return Result2.Success(items)
    }

 suspend fun insertReceiptSingle(receipt: ThreadReadReceipts , moduleFilter: ModuleFilter): Result2<ThreadReadReceipts> {
        dao.fetchItem(receipt)
        return Result2.Success(receipt)
    }
    fun queryByThreadAndRecipientType(threadId: Long, recipientType: String): Result2<List<ThreadReadReceipts>> {
        val items = dao.listByCaseAndType(threadId, recipientType)
        return Result2.Success(items)
    }
}
