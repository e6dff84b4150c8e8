package app.directions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Loads a key from the extension repository and a flag from the agents repository.
 *
 * @param service Holder of the repositories used for the calls.
 * @param zorgId First identifier passed to both repositories.
 * @param zextId Second identifier passed to the extension repository.
 */
class SharingStatusLoader(
    private val service: SharingLabelProvider,
    private val zorgId: String,
    private val zextId: String
) {

    /**
     * Starts both calls concurrently and combines their results.
     *
     * @param scope Coroutine scope used for launching async operations.
     * @return Pair of the agents-repository flag and the extension-repository key.
     */
    suspend fun load(scope: CoroutineScope): Pair<Boolean?, String?> {
        var updatedDeferred = Pair<Boolean?, String?>(null, null)
        // Async calls to fetch the required data
        val sharingStatusUpdateDeferred = scope.async { service.extensionRepo.fetchMapApiKey(zorgId, zextId) }
        // Both calls start before either is awaited, so they run concurrently in the given scope.
        val administratorUpdateDeferred = scope.async { service.agentsRepo.isAdministrator(zorgId) }

        // Extension key result
        sharingStatusUpdateDeferred.await().onSuccess({
            // The false is a placeholder; the agents result handled below replaces the first
            // value.
            updatedDeferred = Pair(false, it)
        }, {
            // The second callback gives an empty key and the third null, so the two outcomes stay
            // distinguishable.
            updatedDeferred = Pair(false, "")
        }, {
            updatedDeferred = Pair(false, null)
        })

        // Handled after the key result so that copy keeps the second value set above; only the
        // first value changes here.
        administratorUpdateDeferred.await().onSuccess({
            updatedDeferred = updatedDeferred.copy(first = it)
        }, {
            updatedDeferred = updatedDeferred.copy(first = null)
        }, {
            updatedDeferred = updatedDeferred.copy(first = null)
        })

        return updatedDeferred
    }
}
