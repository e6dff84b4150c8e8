/*
 * Wires the read-receipt local and remote repos into a RecordRepository singleton, and both share
 * one parser. The init block takes the DAO from the app's Room database and hands it to the local
 * repo. loadList and fetchByIds delegate only to the local repo. clear resets this singleton and
 * both child singletons, so the next getOrCreate rebuilds the whole chain.
 */
package readreceipts

import android.content.Context
import com.zoho.support.provider.ZohoSupportRoomDB
import ai.result.ModuleFilter
import ai.result.Result2
import ticket.readreceipts.ThreadReadReceiptsEntity
import app.receipts.ThreadReadReceipts
import app.receipts.toDomain as map
import app.receipts2.ReadReceiptParser as ThreadReadReceiptsParser
import app.data3.RecordRepository

class ThreadReadReceiptsRepo  private constructor(context: Context   ) :
    RecordRepository(ThreadReadReceiptsParser()) {

    companion object {

        @Volatile
        private var instance: ThreadReadReceiptsRepo? = null

        fun getOrCreate(context: Context): ThreadReadReceiptsRepo {
            return instance ?: synchronized(this) {
                instance ?: ThreadReadReceiptsRepo(context).also { instance = it }
            }
        }
        fun clear(){
            instance = null
            ThreadReadReceiptsRemoteRepo.clear()
            ThreadReadReceiptsLocalRepo.clear()
        }
    }
    init {
        // Narrows the shared parser for the local and remote repos below
        parser as ThreadReadReceiptsParser

        // getOrCreate returns any existing local repo, so the DAO from this context only takes
        // effect when no local repo exists yet.
        localRepository = ThreadReadReceiptsLocalRepo.getOrCreate(
            ZohoSupportRoomDB.getInstance(context).threadReadReceiptsDao(),
            parser
        )

        remoteRepository = ThreadReadReceiptsRemoteRepo.getOrCreate(context, parser)
    }

    suspend fun fetchByIds(items: Iterable<ThreadReadReceipts>, filter: ModuleFilter): Result2<*> {
        return localRepository.fetchByIds(items, filter)
    }

    override suspend fun loadList(filter: ModuleFilter): Result2<Any?> {
        // Returns the result of fetchFirst, which deletes receipts by filter.modifiedAt rather
        // than loading them.
        return localRepository.fetchFirst(filter)
    }

    // Additional methods for thread read receipts
    fun getReceiptsByThreadAndRecipientType(modifiedAt: Long, recipientType: String): List<ThreadReadReceiptsEntity> {
        // Any result other than Success yields an empty list, so a caller cannot tell a failure
        // from an empty match.
        val result = (localRepository as ThreadReadReceiptsLocalRepo).queryByThreadAndRecipientType(modifiedAt, recipientType)
        if (result is Result2.Success) {
            return result.data.toList().map{ entity -> entity.map() }
        }
        return emptyList()
    }
}
