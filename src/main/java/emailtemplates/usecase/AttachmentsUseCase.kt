package emailtemplates.usecase

import ai.result.Result2
import app.base.ErrorResult
import app.provider.BackgroundTask
import app.templates.TemplateRepository
import app.templates.TemplateRepositoryManager
import com.zoho.support.base.domain.model.ErrorCode
import java.io.IOException

/**
 * Use case responsible for handling template attachment operations.
 *
 * This use case manages the loading of template attachments, handling
 * the repository communication and data transformation.
 *
 * @property repository The template repository manager responsible for data operations.
 */
internal class AttachmentsUseCase(private val repository: TemplateRepositoryManager) :
  BackgroundTask() {

  /**
   * Main entry point for the background task execution.
   * Delegates to the loadAttachments method with properly typed request values.
   *
   * @param taskParam The task parameters containing the request values.
   */
  @Throws(IOException::class)
  override fun perform(taskParam: TaskParam) {
    // Any TaskParam other than AttachmentsRequestValues throws ClassCastException here, not
    // through the callback.
    loadAttachments(taskParam as AttachmentsRequestValues)
  }

  /**
   * Loads template attachments based on the provided request values.
   * Fetches them from the remote repository and reports success or error through callbacks.
   *
   * @param requestValues Contains the template ID and organization ID needed for the request.
   */
  @Throws(IOException::class)
  protected fun loadAttachments(requestValues: AttachmentsRequestValues) {
    // Throws ClassCastException if the remote repository is not a TemplateRepository.
    val componentRepository = repository.remoteRepository as TemplateRepository
    when (val result =
      componentRepository.getTemplateList(requestValues.id, requestValues.orgId)) {
      is Result2.Failure -> {
        // The repository's error details are discarded, and every failure is reported as
        // BAD_REQUEST.
        callback.onError(ErrorResult(ErrorCode.BAD_REQUEST))
      }
      is Result2.Success -> {
        // The fetched list is handed to the callback as the attachments. No exception is caught
        // here, so one thrown by the repository leaves perform without onError.
        callback.onSuccess(
          AttachmentsResponseValue(result.data)
        )
      }
    }
  }

  /**
   * Wrapper class for template parameters.
   *
   * @property id The unique identifier of the template.
   * @property orgId The organization identifier associated with the template.
   */
  class AttachmentsRequestValues(val id: Long, val orgId: String) : TaskParam

  /**
   * Wrapper class for attachment response data.
   *
   * @property attachments The list of attachments returned by the repository.
   */
  class AttachmentsResponseValue(val attachments: List<Any>) :
    TaskResult
}
