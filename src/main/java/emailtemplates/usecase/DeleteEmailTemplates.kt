/*
 * Deletes a list of email templates through the remote repository and turns the reply into a
 * result. executeUseCase casts the generic request to RequestValue and passes it to execute, which
 * sends the filter's ownerId and recordId as text along with the template ids. Missing ids, a null
 * reply or a non-empty reply all end in an unknown-error failure.
 */
package emailtemplates.usecase

import ai.result.ModuleFilter
import ai.result.Result2
import app.templates.EmailTemplatesRemoteRepository
import app.templates.TemplateRepositoryManager
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCase

class DeleteEmailTemplates(private val repository: TemplateRepositoryManager) : UseCase() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<*> {
        // A request of any other RequestValues type makes this cast throw a ClassCastException.
        return execute(requestValues as RequestValue)
    }

    protected suspend fun execute(requestValue: RequestValue): Result2<*> {
        // When ids is null the let block is skipped, so value stays null and the first branch
        // below returns a failure without calling the repository.
        val value = requestValue.ids?.let { (repository.remoteRepository as EmailTemplatesRemoteRepository).deleteTemplates(
            requestValue.filter.ownerId.toString(), requestValue.filter.recordId.toString(), it) }
        // An empty response from the remote call means the deletion succeeded
        return when {
            value == null -> {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
            value.isEmpty() -> {
                Result2.Success(EmptyResponseValue())
            }
            else -> {
                // A non-empty reply is treated as a failed deletion, and its contents are
                // discarded.
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
        }
    }

    data class RequestValue(val filter: ModuleFilter, val ids: List<String>?): RequestValues

    class EmptyResponseValue : ResponseValue
}
