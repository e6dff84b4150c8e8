/*
 * Fetches one template remotely by id for the filter's recordId. When that fetch returns an empty
 * reply, it reloads the full template list and returns it as UI models. A missing id is rejected
 * up front as an unprocessable entity; a null or non-empty reply, or a failed reload, yields an
 * unknown error.
 */
package emailtemplates.usecase

import ai.result.Result2
import app.templates.EmailTemplatesRemoteRepository
import app.templates.TemplateRepositoryManager
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCase

class ValidateAndFetchTemplate(private val repository: TemplateRepositoryManager) : UseCase() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<*> {
        return execute(requestValues as TemplateListRequestValues)
    }

    protected suspend fun execute(requestValues: TemplateListRequestValues): Result2<*> {
        // Both values are taken from the request in one step through a Pair destructuring.
        val (templateId, filter)  = requestValues.templateId to  requestValues.filter

        if (templateId != null) {
            val templateResponse = (repository.remoteRepository as EmailTemplatesRemoteRepository).getTemplate(id = templateId, orgId = filter.recordId.toString())

            // Both checks are needed: a null reply and a non-empty reply each skip the reload and
            // reach the final unknown-error failure.
            if (templateResponse != null && templateResponse.isEmpty()) {
                val data = when (val result = repository.refreshItems(filter)) {
                    is Result2.Success -> {
                        // This inner return leaves execute directly, so data only ever holds the
                        // failure from the other branch.
                        return Result2.Success(TemplateListResponse(result.data.toUiModels()))
                    }
                    is Result2.Failure -> {
                        Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
                    }
                }
                return data
            }
        } else {
            // A missing id is reported as unprocessable, separate from the unknown error used for
            // a bad reply.
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNPROCESSABLE_ENTITY))
        }
        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
    }
}
