/*
 * Loads localized strings for one module, portal and language, either refreshing through the
 * repository or reading its local copy. A successful result's items are wrapped in
 * LocalizedStringsSuccess.
 */
package app.localization2

import ai.result.ModuleFilter
import ai.result.Result2
import app.localization.LocalizationRepository2
import com.zoho.support.coroutinebase.domain.model.Module
import usecase.UseCase

class LocalizedStringsUseCase(
    private val localizationRepository: LocalizationRepository2
) : UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Result2<Any?> {

        // Requires LocalizedStringsParams, and portalId must parse as a Long or toLong throws
        // NumberFormatException.
        val params = requestValues as LocalizedStringsParams
        val filter = ModuleFilter(
            recordId = params.portalId.toLong(),
            modifiedAt = 0L,
            ownerId = 0L,
            module = params.module
        ).apply { searchField = params.languageCode }

        val result = if (params.forceRefresh) {
            localizationRepository.loadLocalization(filter)
        } else {
            localizationRepository.readLocal(filter)
        }

        // Success data must be Iterable and is copied into a List. Any other result is cast to
        // Failure and returned unchanged.
        if (result is Result2.Success<*>) {
            return Result2.Success(
                LocalizedStringsSuccess((result.data as Iterable<*>).toList())
            )
        }

        return result as Result2.Failure
    }

    class LocalizedStringsParams(
        val module: Module,
        val portalId: String,
        val languageCode: String,
        val forceRefresh: Boolean
    ) : UseCase.RequestValues

    class LocalizedStringsSuccess(
        val localizedStrings: List<*>
    ) : UseCase.ResponseValue
}
