/*
 * Sends a starred-template request for one id to the remote repository, using the filter's
 * recordId as text. When that call returns an empty reply, it reloads the whole template list for
 * the filter and returns it as UI models. Every other path gives the same unknown-error failure:
 * no id, a null reply, a non-empty reply or a failed reload.
 */
package emailtemplates.usecase

import ai.result.Result2
import app.templates.EmailTemplatesRemoteRepository
import app.templates.TemplateRepositoryManager
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCase

class FetchTemplateById(private val repository: TemplateRepositoryManager) : UseCase() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<*> {
        return execute(requestValues as TemplateListRequestValues)
    }

    protected suspend fun execute(requestValues: TemplateListRequestValues): Result2<*> {
        val id = requestValues.templateId
        if (id != null) {
            val familyMembers = (repository.remoteRepository as EmailTemplatesRemoteRepository)
                .getStarredTemplate(id, requestValues.filter.recordId.toString())
            if (familyMembers != null) {
                if (familyMembers.isEmpty()) {
                    return when (val result = repository.refreshItems(requestValues.filter)) {
                        is Result2.Success -> {
                            // The success result holds the full refreshed list, not just the
                            // template named by id.
                            return Result2.Success(TemplateListResponse(result.data.toUiModels()))
                        }
                        is Result2.Failure -> {
                            // The refresh's own error is dropped and replaced with a generic one.
                            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
                        }
                    }
                }
            }
        }
        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
    }
}
