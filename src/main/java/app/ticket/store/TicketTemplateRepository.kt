/*
 * Builds one shared template repository whose local store is a Room-backed secondary-contact
 * repository and whose remote store is the shared template source, both built with the parser
 * passed to the base class. clearInstance also drops both shared sources, so the next getOrCreate
 * rebuilds all three.
 */
package app.ticket.store

import android.content.Context
import com.zoho.support.provider.ZohoSupportRoomDB
import app.parsers.TemplateParser
import app.data3.RecordRepository
import ai.result.Result2
import com.zoho.support.tickets.domain.model.TicketTemplates

class TicketTemplateRepository private constructor(context: Context) : RecordRepository(TemplateParser()) {

    init {
        // The casts hold because the base class was given a new TemplateParser.
        localRepository = SecondaryContactRepository.getOrCreate(
            ZohoSupportRoomDB.getDatabase(context).contactDao(), parser as TemplateParser
        )
        remoteRepository = TicketTemplateRemoteSource.getOrCreate(
            context, parser as TemplateParser
        )
    }

    /**
     * Only refreshes the contacts stored under the template id. Success(true) is returned whenever
     * refreshTemplate doesn't throw.
     */
    suspend fun removeTemplates(ticketTemplate: TicketTemplates): Result2<Boolean> {
        (localRepository as SecondaryContactRepository).refreshTemplate(ticketTemplate.id)
        return Result2.Success(true)
    }

    companion object {
        @Volatile
        private var instance: TicketTemplateRepository? = null

        fun getOrCreate(context: Context): TicketTemplateRepository {
            // The volatile read skips the lock once an instance exists.
            return instance ?: synchronized(this) {
                instance ?: TicketTemplateRepository(context).also { instance = it }
            }
        }

        fun clearInstance() {
            instance = null
            // Without this, a rebuilt repository would reuse sources created with the old context,
            // since their getOrCreate ignores new arguments.
            TicketTemplateRemoteSource.clearInstance()
            SecondaryContactRepository.clearInstance()
        }
    }
}
