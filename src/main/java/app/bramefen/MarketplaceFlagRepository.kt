/*
 * Decides a portal's marketplace flag by consulting the local store first and the server only when
 * needed. loadMarketplaceFlag reads the stored integer, and -1 triggers the remote fetch. The
 * fetched Boolean goes to SaveFlagResultCallback, which answers the caller and then writes the
 * value back locally. Errors from either source go straight to the caller's callback. One shared
 * instance is built from the first context passed to getInstance.
 */
package app.bramefen

import android.content.Context
import app.base.ErrorResult
import app.callbacks2.NoOpCallback

class MarketplaceFlagRepository(
    private val localRepository: MarketplaceFlagLocalRepository,
    private val remoteRepository: MarketplaceFlagRemoteRepository
) {

    fun loadMarketplaceFlag(
        portalId: String,
        callback: NoOpCallback
    ) {
        localRepository.readMarketplaceFlag(
            portalId = portalId,
            callback = object : NoOpCallback() {
                override fun onResult(result: Any?) {
                    // Any stored value other than -1 is answered directly. A stored 1 gives true,
                    // while 0 or any other number gives false.
                    val marketEnabled = (result as Number).toInt()
                    // -1 means the flag is not stored locally yet, so it is fetched from the server
                    if (marketEnabled == -1) {
                        remoteRepository
                            .fetchRemoteFlag(
                                portalId = portalId,
                                callback = SaveFlagResultCallback(
                                    callback = callback,
                                    repository = this@MarketplaceFlagRepository,
                                    portalId = portalId
                                )
                            )
                    } else {
                        callback.onResult(marketEnabled == 1)
                    }
                }

                override fun onError(result: ErrorResult) {
                    callback.onError(result)
                    super.onError(result)
                }
            }
        )
    }

    /**
     * The caller receives the flag before the local write runs, so the answer is delivered even if
     * the write then throws.
     */
    class SaveFlagResultCallback internal constructor(
        private val callback: NoOpCallback,
        private val repository: MarketplaceFlagRepository,
        private val portalId: String,
    ) : NoOpCallback() {

        override fun onResult(result: Any?) {
            onFlagResult(result as Boolean)
        }

        fun onFlagResult(flag: Boolean) {
            callback.onResult(flag)
            // Stores the fetched value as 1 or 0 through an update on the row for portalId. When
            // that row exists, a later read returns it instead of -1.
            repository.localRepository
                .writeMarketplaceFlag(
                    portalId = portalId,
                    isEnabled = flag
                )
        }

        override fun onError(result: ErrorResult) {
            callback.onError(result)
            super.onError(result)
        }
    }

    companion object {

        private var instance: MarketplaceFlagRepository? = null

        /**
         * Reuses the first instance, so its local repository keeps the resolver from the first
         * context given.
         */
        fun getInstance(context: Context): MarketplaceFlagRepository {
            if (instance == null) {
                instance = MarketplaceFlagRepository(
                    localRepository = MarketplaceFlagLocalRepository.getInstance(context = context),
                    remoteRepository = MarketplaceFlagRemoteRepository()
                )
            }

            return instance!!
        }
    }
}
