/*
 * Sends an organisation id and a layout JSONObject to EngagementRepository.checkRules as a
 * BackgroundTask, then reports the Boolean reply as a SaveLayoutDataResponseValue.
 */
package app.tickets

import app.layout.db.EngagementRepository
import app.provider.BackgroundTask
import org.json.JSONObject

class SaveLayoutDataUseCase(private val layoutsRepository: EngagementRepository) : BackgroundTask() {

    public override fun perform(taskParam: BackgroundTask.TaskParam?) {
        saveData(taskParam as RequestValues?)
    }

    protected fun saveData(requestValues: RequestValues?) {
        // Only onResult is overridden here, so onError is whatever NoOpCallback provides. The
        // callback is built before the null check.
        val resultCallback = object : app.callbacks2.NoOpCallback() {
            override fun onResult(data: Any?) {
                val saved = data as Boolean?
                if (saved != null) {
                    callback.onSuccess(app.tickets.SaveLayoutDataUseCase.SaveLayoutDataResponseValue(saved))
                } else {
                    callback.onError(null)
                }
            }
        }
        requestValues?.let {
            layoutsRepository.checkRules(it.orgId , it.dataJSON ,resultCallback)
        }

    }

    data class RequestValues(val orgId: String, val dataJSON: JSONObject) : BackgroundTask.TaskParam

    class SaveLayoutDataResponseValue(val success: Boolean) : BackgroundTask.TaskResult

}
