package app.extensions2

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.bramefen.BrameFenRepository
import app.provider.BackgroundTask

class BrameFenUseCase(
  private val brameFenRepository: BrameFenRepository,
) : BackgroundTask() {
  class RequestValues(
    val orgId: String,
  ) : TaskParam

  class ResponseValues(
    val isEnabled: Boolean,
  ) : TaskResult

  override fun perform(taskParam: TaskParam?) {
    fetchBrameFen(taskParam as RequestValues)
  }

  protected fun fetchBrameFen(requestValues: RequestValues) {
    try {
      brameFenRepository.loadMarketplaceFlag(requestValues.orgId,
        callback = object : NoOpCallback() {

          override fun onResult(result: Any?) {
            this@BrameFenUseCase.callback.onSuccess(ResponseValues(result as Boolean))
          }

          override fun onError(error: ErrorResult) {
            callback.onError(error)
            super.onError(error)
          }
        }
      )
    } catch (e: Exception) {
      // Failures while requesting the flag are ignored
    }
  }
}
