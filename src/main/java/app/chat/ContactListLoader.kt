/*
 * Resolves contact mappings for a list of user ids, taking what it can from the repository cache
 * and fetching the rest from the repository. loadContacts builds the id list and queries the
 * cache. It then returns the cached contacts, merges them with a fetch of the missing ids, or
 * fetches every id. fetchContactsByIds wraps repository results in a ContactListResponse and
 * returns a Failure unchanged.
 */
package app.chat

import ai.result.ModuleFilter
import app.bots.channel.SupportRepository
import app.im.model2.IMContactMapping
import usecase.UseCase

class ContactListLoader(private val imRepository: SupportRepository): UseCase() {
    data class ContactListRequest(val filter: ModuleFilter) : RequestValues

    data class ContactListResponse(val contacts: List<IMContactMapping>) : ResponseValue

    override suspend fun executeUseCase(requestValues: RequestValues): Any? {
        return loadContacts(requestValues as ContactListRequest)
    }

    protected suspend fun loadContacts(request: ContactListRequest): Any? {
        // A non-zero modifiedAt yields a single id, its string form, and filter.ids is then
        // ignored; with both unset the list is empty.
        val userIds: MutableList<String> = mutableListOf<String>().apply {
            if (request.filter.modifiedAt != 0L) {
                add(request.filter.modifiedAt.toString())
            } else if (request.filter.ids.isNotEmpty()) {
                addAll(request.filter.ids)
            }
        }

        val result: Any? = imRepository.cache.findBotsForContacts(request.filter.recordId, userIds)
        if (result !is ai.result.Result2.Success<*>) {
            return fetchContactsByIds(request, userIds)
        }

        var totalContacts: MutableList<IMContactMapping>? = null
        when {
            (result.data as Iterable<IMContactMapping>).count() == userIds.size -> {
                totalContacts = (result.data as Iterable<IMContactMapping>).toMutableList()
            }
            (result.data as Iterable<IMContactMapping>).count() > 0 -> {
                totalContacts = mutableListOf<IMContactMapping>().apply {
                    addAll(result.data as Iterable<IMContactMapping>)
                }
                // Only the ids that are not cached are fetched
                val remainingIds = userIds.minus((result.data as Iterable<IMContactMapping>).map { it.imActorId })
                val response: Any? = fetchContactsByIds(request, remainingIds)
                // If this fetch fails, the cached contacts alone are still returned as a success;
                // on success the data is the ContactListResponse built by fetchContactsByIds.
                if (response is ai.result.Result2.Success<*>) {
                    totalContacts.addAll(((response as? ai.result.Result2.Success<*>)?.data as ContactListResponse?)?.contacts ?: emptyList())
                }
            }
            else -> {
                // An empty cache result fetches every id from the repository.
                return fetchContactsByIds(request, userIds)
            }
        }
        return ai.result.Result2.Success(ContactListResponse(totalContacts ?: emptyList()))
    }

    /**
     * Fetches the contacts for the given ids from the repository
     */
    private suspend fun fetchContactsByIds(request: ContactListRequest, userIds: List<String>): Any? {
        val result: Any? = imRepository.refreshAll(request.filter, userIds)
        if (result is ai.result.Result2.Success<*>) {
            val localResult: Any? = result
            return ai.result.Result2.Success(ContactListResponse(((localResult as ai.result.Result2.Success<*>).data as Iterable<IMContactMapping>).toList()))
        } else {
            return (result as ai.result.Result2.Failure)
        }
    }
}
