/*
 * Reads a single template from local storage by the request's templateId. It returns the template
 * as a one-element TemplateListResponse, so callers can handle it like the list-returning use
 * cases. A local failure is passed on unchanged; a request without an id gets an unknown-error
 * failure.
 */
package emailtemplates.usecase

import ai.result.Result2
import app.templates.EmailTemplatesLocalRepository
import app.templates.TemplateRepositoryManager
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCase

class GetLocalEmailTemplate(private val repository: TemplateRepositoryManager) : UseCase() {
    override suspend fun executeUseCase(requestValues: RequestValues): Result2<*> {
        return execute(requestValues as TemplateListRequestValues)
    }

    protected suspend fun execute(requestValues: TemplateListRequestValues): Result2<*> {
        val id = requestValues.templateId
        if (id != null) {
            // If localRepository is not an EmailTemplatesLocalRepository, this cast throws instead
            // of returning a failure.
            val result = (repository.localRepository as EmailTemplatesLocalRepository).getTemplate(id)
            when (result) {
                is Result2.Success -> {
                    val value = result.data.toUiModel()
                    // The list always holds exactly one element here.
                    return Result2.Success(TemplateListResponse(listOf(value)))
                }

                is Result2.Failure -> {
                    return result
                }
            }
        }
        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
    }
}
