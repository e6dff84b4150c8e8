/*
 * Hands out shared helpers and use cases taken from AppProviders, and builds a network client for
 * customer screens. CustomerApiImpl sends each request through ApiHttpClient and parses the reply
 * with parseJson. It turns every exception into an ApiResult.Failure, so callers get a result
 * value instead of a throw. createCustomerRepository combines the shared UseCaseExecutor with
 * three private use-case getters into one CustomerDetailsUseCases object.
 */
package app.customers.data

import android.content.ContentResolver
import api.CustomerApiClient
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZDeskAPIModel
import contacts2.ContactDetail
import contacts2.ContactsUseCase
import contacts2.CustomerDetailsUseCase
import contacts2.ModuleUseCase
import contacts2.RelatedRecordCountUseCase
import contacts2.SecondaryContactsUseCase
import contacts2.TicketSummaryUseCase
import app.customer2.CustomerDetailsUseCases
import app.data.RecordDao
import layout2.TicketLoader
import network.NetworkUtils
import org.json.JSONArray
import app.provider.AppProviders
import ai.result.Result2 as ApiResult
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import usecase.UseCaseExecutor

/**
 * CustomerModule - Dependency injection container for Customer Details module.
 */
object CustomerModule {
  
  fun getAppPackageName(): String {
    return "com.example.support"
  }
  
  fun getContentResolver(): ContentResolver {
    // Reads the resolver from the application-wide context held in AppConstants, not from a
    // context passed in.
    return AppConstants.context.contentResolver
  }
  
  fun getSessionHelper(): UseCaseExecutor {
    // This is the same executor instance that createCustomerRepository passes on.
    return UseCaseExecutor.getInstance()
  }
  
  fun getCustomersContract(): RecordDao {
    return AppProviders.ServiceProvider.provideCustomersContract()
  }
  
  private fun getDeleteCustomerApi(): ModuleUseCase {
    return AppProviders.UseCaseProvider.provideDeleteCustomer()
  }
  
  private fun getCustomerDetailApi(): CustomerDetailsUseCase {
    return AppProviders.UseCaseProvider.provideGetCustomerDetail()
  }
  
  private fun getCustomerStatisticsApi(): TicketSummaryUseCase {
    return AppProviders.UseCaseProvider.provideGetCustomerStatistics()
  }
  
  fun getDeleteCustomersApi(): ContactsUseCase {
    return AppProviders.UseCaseProvider.provideDeleteCustomers()
  }
  
  fun getDownloadSecondaryContactsApi(): SecondaryContactsUseCase {
    return AppProviders.UseCaseProvider.provideDownloadSecondaryContactsOfTicket()
  }
  
  fun getCustomerListDetailApi(): ContactDetail {
    return AppProviders.UseCaseProvider.provideGetCustomerListDetail()
  }
  
  /** Create API client for customer context operations. */
  fun createCustomerApi(): CustomerApiClient = CustomerApiImpl()
  
  fun parseJson(jsonString: String?): org.json.JSONObject {
    // Null or empty text gives an empty JSONObject instead of an exception. Non-empty malformed
    // text still makes the JSONObject constructor throw, and the CustomerApiImpl methods catch
    // that as a Failure.
    return if (jsonString != null && jsonString.isNotEmpty()) org.json.JSONObject(jsonString) else org.json.JSONObject()
  }
  
  /**
   * Each request method wraps its whole body in a try that catches Exception and builds
   * ErrorResponse from the exception's message. Both network errors and JSON parse errors
   * therefore come back as Failure.
   */
  private class CustomerApiImpl : CustomerApiClient {
    override fun isOnline(): Boolean = NetworkUtils.isConnected()
    override suspend fun sendRequest(url: String, method: String, params: HashMap<String, String>?, headers: HashMap<String, String>?): ApiResult<*> {
      return try {
        val response = ApiHttpClient.getWithQueryAndHeaders(url, method, params, headers)
        // Success carries the whole parsed object, which is empty when the response is null or
        // empty.
        ApiResult.Success(parseJson(response))
      } catch (e: Exception) { ApiResult.Failure(ErrorResponse.fromMessage(e.message)) }
    }
    
    override suspend fun fetchRecords(url: String, method: String, body: String): ApiResult<*> {
      return try {
        val response = ApiHttpClient.postJson(url, body, method)
        // A response without a "data" array gives an empty JSONArray, so {"x":1} yields Success
        // with zero records.
        ApiResult.Success(parseJson(response).optJSONArray("data") ?: JSONArray())
      } catch (e: Exception) { ApiResult.Failure(ErrorResponse.fromMessage(e.message)) }
    }
    
    override suspend fun deleteRecords(url: String, method: String, body: String): ApiResult<*> {
      // The response body is discarded, so Success here only means the call did not throw.
      return try { ApiHttpClient.postJson(url, body, method); ApiResult.Success(Unit) } catch (e: Exception) { ApiResult.Failure(ErrorResponse.fromMessage(e.message)) }
    }
    
    override suspend fun countSuccessfulResults(url: String, method: String, body: String): ApiResult<*> {
      return try {
        val response = ApiHttpClient.postJson(url, body, method)
        val results = parseJson(response).optJSONArray("results") ?: JSONArray()
        // Counts the entries whose "errors" key is absent or JSON null. For example, three results
        // where one holds an errors object give Success(2). An entry that is not a JSON object
        // makes getJSONObject throw, which becomes a Failure.
        ApiResult.Success((0 until results.length()).count { results.getJSONObject(it).isNull("errors") })
      } catch (e: Exception) { ApiResult.Failure(ErrorResponse.fromMessage(e.message)) }
    }
    
    /**
     * Each URL getter only forwards a fixed endpoint code and a ZDeskAPIModel to ZDeskAPIHandler.
     * Module names and ids pass through unchanged.
     */
    override fun getModuleUrl(module: String): String = ZDeskAPIHandler.buildUrl(84, ZDeskAPIModel(module = module))
    override fun getContactsUrl(): String = ZDeskAPIHandler.buildUrl(89, ZDeskAPIModel(module = "contacts"))
    override fun getAccountsUrl(): String = ZDeskAPIHandler.buildUrl(32, ZDeskAPIModel(module = "accounts"))
    override fun getContactsSearchUrl(): String = ZDeskAPIHandler.buildUrl(32, ZDeskAPIModel(module = "contacts"))
    override fun getAccountsListUrl(): String = ZDeskAPIHandler.buildUrl(89, ZDeskAPIModel(module = "accounts"))
    override fun getAccountUrl(accountId: Long): String = ZDeskAPIHandler.buildUrl(33, ZDeskAPIModel(module = "accounts", entityId = accountId))
    override fun getContactUrl(contactId: Long): String = ZDeskAPIHandler.buildUrl(33, ZDeskAPIModel(module = "contacts", entityId = contactId))
    override fun getModuleRecordUrl(module: String, recordId: Long): String = ZDeskAPIHandler.buildUrl(98, ZDeskAPIModel(module = module, entityId = recordId))
    override fun getServerUrl(): String = ZDeskAPIHandler.getUrl(96)
    /**
     * Sends three parameters: id as a decimal string, module set to relatedModule, and
     * associateOption.
     */
    override fun getAssociateUrl(id: Long, relatedModule: String, associateOption: String): String = ZDeskAPIHandler.getUrlWithParams(54, HashMap<String, String>().apply { put("id", id.toString()); put("module", relatedModule); put("associateOption", associateOption) })
    override fun getSettingsUrl(): String = ZDeskAPIHandler.getUrl(99)
    override fun getApiBaseUrl(): String = ZDeskAPIHandler.getUrl(53)
    override fun getCustomersUrl(): String = ZDeskAPIHandler.getUrl(97)
  }
  
  fun getAssociateCustomersApi(): RelatedRecordCountUseCase = AppProviders.UseCaseProvider.provideAssociateCustomers()
  fun getLayoutApi(): TicketLoader = AppProviders.UseCaseProvider.provideGetLayout()
  
  fun createCustomerRepository(): CustomerDetailsUseCases {
    // The arguments are positional (executor, detail, delete, statistics), so their order must
    // match the CustomerDetailsUseCases constructor.
    return CustomerDetailsUseCases(UseCaseExecutor.getInstance(), getCustomerDetailApi(), getDeleteCustomerApi(), getCustomerStatisticsApi())
  }
}
