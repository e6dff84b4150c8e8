/*
 * Runs as a BackgroundTask that asks MarketplaceFlagRepository for an org's marketplace flag.
 * perform reads the org id from RequestValues. The repository callback then reports success as
 * ResponseValues through the task callback, or passes the error on.
 */
package app.extensions2

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.bramefen.MarketplaceFlagRepository
import app.provider.BackgroundTask

class MarketplaceFlagUseCase(
  private val marketplaceFlagRepository: MarketplaceFlagRepository,
) : BackgroundTask() {
  class RequestValues(
    val orgId: String,
  ) : TaskParam

  class ResponseValues(
    val isEnabled: Boolean,
  ) : TaskResult

  override fun perform(taskParam: TaskParam?) {
    // taskParam must be a RequestValues: this cast sits outside the try, so a null or other type
    // throws from perform.
    fetchMarketplaceFlag(taskParam as RequestValues)
  }

  protected fun fetchMarketplaceFlag(requestValues: RequestValues) {
    try {
      marketplaceFlagRepository.loadMarketplaceFlag(requestValues.orgId,
        callback = object : NoOpCallback() {

          override fun onResult(result: Any?) {
            // The repository's result must be a Boolean, or this cast throws inside the callback.
            this@MarketplaceFlagUseCase.callback.onSuccess(ResponseValues(result as Boolean))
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
