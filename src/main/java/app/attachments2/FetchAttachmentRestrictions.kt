/*
 * Loads attachment-restriction preferences through the preferences repository and keeps a local
 * store of per-record extension mappings in step with them. On a forced refresh, the fetched
 * preferences replace the record's stored mappings and are returned unchanged. Otherwise, the
 * stored mappings are merged with the first fetched preference's value. executeUseCase only casts
 * the generic request and delegates.
 */
package app.attachments2

import ai.result.ModuleFilter
import app.extensions4.RestrictedExtensionsMapping
import app.preference.UserOrgLevelPreference
import app.restriction4.AttachmentRestrictionsDb
import ai.result.Result2 as Result
import ai.result.Result2.Failure
import ai.result.Result2.Success
import usecase.UseCase
import userpreferences.UserPreferencesRepo

class FetchAttachmentRestrictions(
    private val repository: UserPreferencesRepo,
    private val extensionsRepository: AttachmentRestrictionsDb
): UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result<ResponseValue> {
        // The cast throws ClassCastException if any other RequestValues type is passed.
        return loadRestrictions(requestValues as RequestValue)
    }

    protected suspend fun loadRestrictions(requestValues: RequestValue): Result<ResponseValue> {
        val response = repository.loadAttachmentControl(
            filter = requestValues.filter,
            forceRefresh = requestValues.refresh
        )

        // A non-success result is passed straight through, so the local store is left untouched on
        // failure.
        if (response !is Success) {
            return response as Failure
        }

        if (requestValues.refresh) {
            // Replace the stored extension mappings of this record with the fetched ones
            val responseList = response.data.map { userPref ->
                RestrictedExtensionsMapping(userPref.portalId, userPref.value)
            }

            // Deleting before saving stops mappings that are missing from the new fetch from
            // lingering for this record.
            extensionsRepository.deleteExtension(requestValues.filter.recordId.toString())
            extensionsRepository.saveExtensions(responseList)

            return Success(ResponseValue(response.data))

        } else {
            // Combine the stored mappings with the value of the first fetched preference
            val mappingList = extensionsRepository.findMapping(requestValues.filter.recordId.toString())
            val finalList = mutableListOf<UserOrgLevelPreference>()

            // Both branches read data[0], so the fetched list must hold at least one element. With
            // no stored mapping, a single entry is built with an empty extension. For two stored
            // mappings, the result has two entries that share the first preference's value.
            if (mappingList.isEmpty()) {
                finalList.add(UserOrgLevelPreference(response.data[0].portalId, response.data[0].value, ""))
            } else {
                mappingList.map { mappingItem ->
                    finalList.add(UserOrgLevelPreference(mappingItem.portalId, response.data[0].value, mappingItem.extension))
                }
            }

            return Success(ResponseValue(finalList))
        }
    }

    data class ResponseValue(
        val attachmentRestrictionsPreferences: List<UserOrgLevelPreference>
    ): UseCase.ResponseValue

    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean
    ): UseCase.RequestValues

}
