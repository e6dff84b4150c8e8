package emailtemplates.usecase

import ai.result.Result2
import app.base.ErrorResult
import app.provider.BackgroundTask
import app.templates.TemplateRepository
import app.templates.TemplateRepositoryManager
import com.zoho.support.base.domain.model.ErrorCode

/**
 * Use case that requests a template ID for a department.
 *
 * It asks the remote repository for the template ID of the given department
 * and organization, and reports success or error through callbacks.
 *
 * @property repository The template repository manager responsible for data operations.
 */
class CreateTemplateUseCase(private val repository: TemplateRepositoryManager) :
  BackgroundTask() {

  /**
   * Performs the operation with the provided parameters.
   * Extracts required template parameters from the generic TaskParam and
   * calls the createTemplate method to handle the repository communication.
   *
   * @param taskParam The task parameters containing the template parameters.
   */
  override fun perform(taskParam: TaskParam) {
    // Any TaskParam other than CreateTemplateRequestValues throws ClassCastException here, not
    // through the callback.
    createTemplate(taskParam as CreateTemplateRequestValues)
  }

  /**
   * Requests the template ID using the provided parameters, handling success
   * and error scenarios by invoking the appropriate callback methods.
   *
   * @param requestValues Contains the department and organization identifiers.
   */
  protected open fun createTemplate(requestValues: CreateTemplateRequestValues) {
    // Throws ClassCastException if the remote repository is not a TemplateRepository.
    // departmentId.toLong() below throws NumberFormatException for a non-numeric string. Neither
    // error reaches onError.
    val componentRepository = repository.remoteRepository as TemplateRepository
    when (val result =
      componentRepository.getDefaultTemplateId(requestValues.departmentId.toLong(),requestValues.orgId)) {
      is Result2.Failure -> {
        // The repository's error is dropped, and every failure is reported as
        // UNPROCESSABLE_ENTITY.
        callback.onError(ErrorResult(ErrorCode.UNPROCESSABLE_ENTITY))
      }
      is Result2.Success -> {
        // The ID returned by getDefaultTemplateId is passed on as templateId.
        callback.onSuccess(CreateTemplateResponseValue(result.data))
      }
    }
  }

  /**
   * Wrapper class for the request parameters.
   *
   * @property departmentId The identifier of the department, as a numeric string.
   * @property orgId The organization identifier.
   */
  class CreateTemplateRequestValues(val departmentId: String, val orgId: String) :
    TaskParam

  /**
   * Wrapper class for the response data.
   *
   * @property templateId The template ID returned by the repository.
   */
  class CreateTemplateResponseValue(val templateId: String): TaskResult
}
