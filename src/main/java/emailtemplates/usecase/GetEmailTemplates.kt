/*
 * Loads the template list for a filter, either through a fresh refresh or from local storage,
 * depending on the request's refresh flag. A successful list is wrapped as UI models in a
 * TemplateListResponse.
 */
package emailtemplates.usecase

import ai.result.Result2
import app.templates.TemplateRepositoryManager
import usecase.UseCase

class GetEmailTemplates(private val repository: TemplateRepositoryManager) : UseCase() {

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<*> {
        return execute(requestValues as TemplateListRequestValues)
    }

    protected suspend fun execute(requestValues: TemplateListRequestValues): Result2<*> {
        // Only true calls refreshItems; any other value reads the local copy.
        val data = when (requestValues.refresh) {
            true -> repository.refreshItems(requestValues.filter)
            else -> repository.readLocal(requestValues.filter)
        }

        return when(data) {
            is Result2.Success -> {
                return Result2.Success(TemplateListResponse(data.data.toUiModels()))
            }
            is Result2.Failure -> {
                // The failure is returned unchanged, so the repository's own error reaches the
                // caller.
                return data
            }
        }
    }
}
