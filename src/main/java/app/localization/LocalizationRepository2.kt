package app.localization

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import android.content.Context
import app.data3.RecordRepository
import app.fieldparser.JsonFieldParser as LocalizationParser
import app.localization.LocalizationRepository as LocalizationLocalRepo
import app.localization.RemoteLocalizationRepository as LocalizationRemoteRepo
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.provider.ZohoSupportRoomDB
import network.NetworkUtils
import organization.PortalStringEntry as Localization

class LocalizationRepository2 private constructor(context: Context)
  :RecordRepository(LocalizationParser()) {
  companion object {
    @Volatile
    private var instance: LocalizationRepository2? = null
    private fun getInstance(): LocalizationRepository2? {
      return instance
    }
    private fun setInstance(value: LocalizationRepository2?) {
      instance = value
    }

    fun clearInstance() {
      setInstance(null)
      LocalizationLocalRepo.resetInstance()
      LocalizationRemoteRepo.resetInstance()
    }

    fun getInstance(context: Context): LocalizationRepository2 {
      return getInstance()
        ?: synchronized(this) { getInstance() ?: LocalizationRepository2(context).apply { setInstance(this) } }
    }
  }

  init {
    // Both repositories require the localization parser
    val fieldParser = parser as LocalizationParser
    localRepository = LocalizationLocalRepo.getInstance(ZohoSupportRoomDB.getInstance(context).localizationDao(),
      fieldParser,)!!
    remoteRepository = LocalizationRemoteRepo.getInstance(context, fieldParser)!!
  }

  suspend fun loadLocalization(moduleFilter: ModuleFilter): Result<List<Localization>> {
    if(!NetworkUtils.isNetworkAvailable()) {
      return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
    }
    val listResponse = (remoteRepository as LocalizationRemoteRepo).fetchDetails(moduleFilter)
    if (listResponse is Result.Success) {
      (localRepository as LocalizationLocalRepo).run {
        fetchFirst(moduleFilter)
        insertAllAndFetch(moduleFilter, listResponse.data)
        return updateByFilter(moduleFilter)
      }
    }
    return listResponse
  }

}
