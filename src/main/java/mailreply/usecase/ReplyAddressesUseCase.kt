/*
 * Loads mail reply addresses for a module filter, either refreshed through the repository or read
 * from local storage, and wraps a success in a ResponseValue.
 */
package mailreply.usecase

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import app.db.MailReplyAddressRepository
import usecase.UseCase

class ReplyAddressesUseCase(private val mailReplyAddressRepository: MailReplyAddressRepository) : UseCase() {

    /**
     * The generic request is cast to this use case's RequestValue, so any other request type
     * throws here.
     */
    override suspend fun executeUseCase(requestValues: RequestValues) = execute(
        requestValues as RequestValue
    );

    protected suspend fun execute(requestValues: RequestValue): Any {
        // refresh=true goes through refreshItems (with true as its second argument), otherwise
        // only the local read.
        val result = if (requestValues.refresh) {
            mailReplyAddressRepository.refreshItems(requestValues.filter, true)
        } else {
            mailReplyAddressRepository.readLocal(requestValues.filter)
        }

        if (result is Result.Success) {
            // Success data is copied into a List so callers get a list whatever Iterable the
            // repository returned.
            return Result.Success(ResponseValue((result.data as Iterable<Any>).toList()))
        } else {
            // Any non-success result is returned as a Failure by cast.
            return result as Result.Failure
        }
    }

    data class RequestValue constructor(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : RequestValues

    data class ResponseValue constructor(
        val items: List<Any>
    ) : UseCase.ResponseValue

}
