/*
 * Stores, refreshes and pages ticket templates through a TicketService while implementing the
 * CustomFieldDao fetch, delete and update hooks. fetchRecords hands an entity to saveTemplate,
 * fetchByIds persists a list and on one filter case first prunes stored rows via updateByFilter,
 * and deleteByFilter builds a template from a stored ticket plus contacts loaded through a use
 * case. A single instance is shared process-wide through the companion, and clearInstance lets the
 * next getOrCreate build a fresh one.
 */
package app.ticket.store

import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.jsonArrayIterator
import contacts2.ContactsByIds
import app.data3.CustomFieldDao
import com.zoho.support.tickets.domain.model.TicketTemplates
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject
import app.parsers.TemplateParser
import app.provider.AppProviders
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.UseCaseExecutor

class SecondaryContactRepository private constructor(
    private val contactDao: TicketService,
    parser: TemplateParser
) : CustomFieldDao(contactDao, parser) {

    suspend fun saveTemplate(template: TicketTemplates, filter: ModuleFilter): Result2<Any?> {
        // A template without details is rejected before any service call, so createTicketRemote
        // only ever receives non-null details.
        if (template.details == null) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION))
        }
        contactDao.createTicketRemote(template.details!!)
        return Result2.Success(template)
    }

    suspend fun refreshTemplate(id: Long) {
        contactDao.fetchAttachments(id)
        // fetchAttachments runs before fetchComments, and insertTemplate is skipped when
        // fetchComments returns null.
        val template = contactDao.fetchComments(id)
        if (template != null) {
            contactDao.insertTemplate(template)
        }
    }

    override suspend fun fetchRecords(entity: EntityBase, filter: ModuleFilter): Result2<Any?> {
        // The cast throws ClassCastException for any entity that is not a TicketTemplates.
        return saveTemplate(entity as TicketTemplates, filter)
    }

    override suspend fun fetchByIds(entity: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        // Elements of other types are silently dropped rather than failing the call.
        val list = entity.filterIsInstance<TicketTemplates>()
        // Pruning happens only when count is 1 and the search term is empty; every other page or
        // search just saves the list on top of what is stored.
        if (filter.count == 1 && filter.searchTerm == "") {
            contactDao.deleteTicket(filter.modifiedAt)
            deleteStaleSecondaryContacts(list, filter)
        }
        contactDao.saveAll(list)
        return Result2.Success(list)
    }

    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<Any?> {
        val contact = contactDao.fetchTicket(filter.entityId)
            ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION))
        // A ticket JSON without a secondaryContacts array is treated as an empty array, which
        // yields an empty contact list.
        val json = JSONObject(contact.ticketJson).optJSONArray("secondaryContacts")
        val jsonArray = json ?: JSONArray()
        contact.secondaryContacts = fetchSecondaryContactIds(filter, jsonArray)
        return Result2.Success(
            TicketTemplates(
                filter.recordId,
                filter.entityId,
                filter.modifiedAt
            ).apply { details = contact })
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<Any?> {
        // The term is wrapped in percent signs, so "abc" becomes "%abc%", and an empty term
        // becomes "%%", which places no restriction on matches.
        val query = "%" + filter.searchTerm + "%"
        val items = contactDao.fetchTicketPage(
            filter.recordId,
            filter.modifiedAt,
            query,
            filter.type,
            filter.count - 1
        )
        return Result2.Success(items)
    }

    // Deletes the stored templates of the queried page that are missing from the given list.
    private suspend fun deleteStaleSecondaryContacts(list: Iterable<TicketTemplates>, filter: ModuleFilter) {
        val result = updateByFilter(filter)
        if (!result.isSuccess() || result !is Result2.Success<*>) {
            return
        }
        // Stale rows are those in the stored page but not in the incoming list. This relies on
        // TicketTemplates equality, so equal templates are never deleted.
        @Suppress("UNCHECKED_CAST")
        val stale = ((result.data as Iterable<TicketTemplates>).toSet() - list.toSet()).toList()
        for (template in stale) {
            // Each stale template's id is passed to fetchAttachments, one call per template.
            contactDao.fetchAttachments(template.id)
        }
    }

    // Loads the contacts whose ids are listed in the given JSON array.
    private suspend fun fetchSecondaryContactIds(filter: ModuleFilter, array: JSONArray): ArrayList<Parcelable> =
        if (array.length() == 0) {
            // An empty array returns at once without looking up the use case or executor.
            ArrayList()
        } else {
            val useCase = AppProviders.getContactsByIds()
            val executor = UseCaseExecutor.getInstance()
            val ids = ArrayList<Long>()
            val iterator = array.jsonArrayIterator()
            while (iterator.hasNext()) {
                // Entries that do not parse as Long, such as "x" in ["12", "x"], are skipped,
                // leaving ids [12].
                val id = iterator.next().toString().toLongOrNull()
                if (id != null) {
                    ids.add(id)
                }
            }
            val params = ContactsByIds.ContactsByIdsRequest(filter.recordId, ids, false)
            // The double-bang throws if the provider returns no use case; a non-success result
            // yields an empty list instead.
            val result = executor.execute(useCase!!, params)
            if (result is Result2.Success<*>) {
                ArrayList<Parcelable>((result.data as ContactsByIds.ContactsByIdsResponse).contacts)
            } else {
                ArrayList()
            }
        }

    companion object {
        @Volatile
        private var instance: SecondaryContactRepository? = null

        fun clearInstance() {
            instance = null
        }

        fun getOrCreate(
            ticketTemplateDao: TicketService,
            parser: TemplateParser
        ): SecondaryContactRepository = instance ?: synchronized(this) {
            // The second null check inside the lock keeps two racing callers from each creating an
            // instance; once one exists, later arguments are ignored.
            instance ?: SecondaryContactRepository(ticketTemplateDao, parser).also { instance = it }
        }
    }
}
