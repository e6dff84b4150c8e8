package emailtemplates.usecase

import ai.result.ModuleFilter
import ai.result.Result
import ai.result.Result2
import app.templates.TemplateRepository
import app.templates.TemplateRepositoryManager
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCase

/**
 * Use case responsible for updating the starred state of email templates.
 *
 * It sends the sets of starred and unstarred template IDs for the record of the
 * given filter to the remote repository.
 *
 * @property repository The template repository manager responsible for data operations.
 */
internal class TemplateSearchUseCase(private val repository: TemplateRepositoryManager) :
  UseCase() {

  /**
   * Inside this class, RequestValue means the nested class, not the package-level RequestValue.
   * Any other request type throws ClassCastException here.
   */
  override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<UseCase.ResponseValue> =
    searchTemplates(requestValues as RequestValue)

  /**
   * Updates the starred state of templates based on the provided request values.
   *
   * @param requestValues Contains the filter whose record ID is used
   * and the sets of starred/unstarred template IDs.
   */
  protected suspend fun searchTemplates(requestValues: RequestValue): Result2<ResponseValue> {
    // Throws ClassCastException if the manager's remote repository is not a TemplateRepository.
    val componentRepository = repository.remoteRepository as TemplateRepository
    // The record ID is sent as a string, together with both ID sets.
    return when (val result = componentRepository.batchStarUpdate(requestValues.filter.recordId.toString(),requestValues.starredIds as Set<Number>, requestValues.unStarredIds as Set<Number>)) {
      is Result.Failure -> {
        // The repository's own error is dropped, and every failure is reported as UNKNOWN_ERROR.
        Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
      }
      is Result.Success -> {
        // The raw string from the repository is passed on unchanged.
        Result2.Success(ResponseValue(result.data))
      }
    }
  }
  /**
   * Wrapper class for the request parameters.
   *
   * @property filter The ModuleFilter whose record ID is sent with the update.
   * @property starredIds Set of template IDs that should be marked as starred.
   * @property unStarredIds Set of template IDs that should be marked as unstarred.
   */
  data class RequestValue(val filter: ModuleFilter, val starredIds: Set<Any>, val unStarredIds: Set<Any>) :
    RequestValues

  /**
   * Wrapper class for the response data.
   *
   * @property response The response returned by the repository.
   */
  data class ResponseValue(val response: String) :
    UseCase.ResponseValue
}
