/*
 * Process-wide localization repository that pulls portal strings from the remote source and stores
 * them through the local repository, which is built on the Room database's localization DAO. One
 * instance is created lazily, and its two backing repositories are obtained in init, so
 * loadLocalization can cast both without further checks.
 */
package app.localization

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import android.content.Context
import app.data3.RecordRepository
import app.fieldparser.JsonFieldParser
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB
import network.NetworkUtils
import organization.PortalStringEntry

class LocalizationRepository2 private constructor(context: Context)
  :RecordRepository(JsonFieldParser()) {
  companion object {
    @Volatile
    private var instance: LocalizationRepository2? = null
    private fun getInstance(): LocalizationRepository2? {
      return instance
    }
    private fun setInstance(value: LocalizationRepository2?) {
      instance = value
    }

    /**
     * Resets the backing repositories' singletons as well as this one.
     */
    fun clearInstance() {
      setInstance(null)
      LocalizationRepository.resetInstance()
      RemoteLocalizationRepository.resetInstance()
    }

    /**
     * The context is used only when the first instance is built; later calls ignore it.
     */
    fun getInstance(context: Context): LocalizationRepository2 {
      return getInstance()
        ?: synchronized(this) { getInstance() ?: LocalizationRepository2(context).apply { setInstance(this) } }
    }
  }

  init {
    // Both repositories require the localization parser
    val fieldParser = parser as JsonFieldParser
    // The !! throws if either factory returns null, which aborts construction.
    localRepository = LocalizationRepository.getInstance(ZohoSupportRoomDB.getInstance(context).localizationDao(),
      fieldParser,)!!
    remoteRepository = RemoteLocalizationRepository.getInstance(context, fieldParser)!!
  }

  suspend fun loadLocalization(moduleFilter: ModuleFilter): Result<List<PortalStringEntry>> {
    // Without a network the call fails at once and local data is not touched.
    if(!NetworkUtils.isNetworkAvailable()) {
      return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
    }
    val listResponse = (remoteRepository as RemoteLocalizationRepository).fetchDetails(moduleFilter)
    // On remote success the fetched entries are inserted locally and the result of updateByFilter
    // is returned, while the value of fetchFirst is discarded; a remote failure is returned
    // unchanged.
    if (listResponse is Result.Success) {
      (localRepository as LocalizationRepository).run {
        fetchFirst(moduleFilter)
        insertAllAndFetch(moduleFilter, listResponse.data)
        return updateByFilter(moduleFilter)
      }
    }
    return listResponse
  }

}
