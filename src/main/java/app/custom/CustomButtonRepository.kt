/*
 * Joins the local and remote sources. refreshButtons fetches buttons from the server when there is
 * network and writes them locally as separate buttons, functions and layout mappers. It then
 * always answers from local storage, so offline calls get the last synced data. fetchRemoteButtons
 * passes straight to the remote source. getInstance keeps one instance and ignores its arguments
 * after the first call, and clearInstances resets that instance along with the local and remote
 * singletons.
 */
package app.custom

import app.custom.model.CustomButtonFunction
import app.custom.model.CustomButtonMapper
import app.custom.model.CustomButtons

class CustomButtonRepository(
    private val localRepo: CaseRemoteApi,
    private val remoteRepo: AttachmentRemoteApi
) {

    companion object {
        @Volatile private var instance: CustomButtonRepository? = null

        fun getInstance(local: CustomButtonLocalRepository, remote: CustomButtonRemoteRepository): CustomButtonRepository {
            return instance ?: synchronized(this) {
                val repo = instance ?: CustomButtonRepository(local, remote)
                instance = repo
                repo
            }
        }

        /**
         * Clearing all three means the next getInstance calls build fresh dependencies instead of
         * reusing old ones.
         */
        fun clearInstances() {
            instance = null
            CustomButtonLocalRepository.clearInstance()
            CustomButtonRemoteRepository.clearInstance()
        }
    }

    suspend fun fetchRemoteButtons(ticketId: String, entityId: String, orgId: String): Any? {
        return remoteRepo.fetchComments(ticketId, entityId, orgId)
    }

    suspend fun refreshButtons(
        departmentId: String,
        orgId: String,
        location: String,
        module: String,
        buttonId: String?,
        hasNetwork: Boolean
    ): Any {
        var buttons: List<CustomButtonFunction>? = null
        // Without network, or when the remote returns null, the sync is skipped and the local read
        // returns previously stored data.
        if (hasNetwork) {
            buttons = remoteRepo.updateComment(departmentId, orgId, module, location)
        }
        if(buttons != null) {
            // Only buttons that carry a customFunction, which means CUSTOM_FUNCTION buttons, add
            // to the function list.
            val functions = buttons.mapNotNull { it.customFunction }
            // Buttons without layouts are mapped to the default layout "0"
            val buttonMappers = buttons.flatMap { customButtonFunction ->
                if(customButtonFunction.layouts.isNullOrEmpty()) {
                    listOf(CustomButtonMapper("0", customButtonFunction.buttonId, departmentId, orgId))
                } else {
                    // Each layout id produces one mapper, so a button with layouts "5" and "7"
                    // yields two mappers.
                    customButtonFunction.layouts.map { CustomButtonMapper(it.toString(), customButtonFunction.buttonId, departmentId, orgId) }
                }
            }
            // Each button is flattened into CustomButtons without its nested function or layouts,
            // which are stored separately as functions and mappers.
            localRepo.updateCase(departmentId, orgId, location, module, buttons.map { CustomButtons(it.sequenceNumber, it.module, it.name, it.location, it.buttonId, it.visibilityType, it.type, it.departmentId, it.portalId, it.customFunctionId) }, functions, buttonMappers)
        }
        // The read runs after the sync, so newly fetched buttons are what the caller gets.
        return localRepo.addComment(departmentId, orgId, location, module, buttonId)
    }
}
