/*
 * Sends the request's isDefault flag for one template to the remote repository, keyed by the
 * filter's recordId. An empty reply triggers a reload of the filter's template list, which is
 * returned as UI models. A failed reload keeps its own error; a missing id or a non-empty reply
 * gives an unprocessable-entity failure.
 */
package emailtemplates.usecase

import ai.result.Result2
import app.templates.EmailTemplatesRemoteRepository
import app.templates.TemplateRepositoryManager
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCase

class RefreshEmailTemplate(private val repository: TemplateRepositoryManager) : UseCase() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<*> {
        return execute(requestValues as TemplateListRequestValues)
    }

    protected suspend fun execute(requestValues: TemplateListRequestValues): Result2<*> {
        val id = requestValues.templateId
        if (id != null) {
            val data = (repository.remoteRepository as EmailTemplatesRemoteRepository)
                .setTemplateDefault(id, requestValues.filter.recordId.toString(), requestValues.isDefault)
            // Only an empty reply counts as accepted; any content skips the reload and falls
            // through to the final unprocessable-entity failure.
            if (data.isEmpty()) {
                return when (val result = repository.refreshItems(requestValues.filter)) {
                    is Result2.Success -> {
                        return Result2.Success(TemplateListResponse(result.data.toUiModels()))
                    }
                    is Result2.Failure -> {
                        // The refresh error is re-wrapped, not replaced, so the caller sees the
                        // repository's own reason.
                        Result2.Failure(result.error)
                    }
                }
            }
        }
        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNPROCESSABLE_ENTITY))
    }
}
