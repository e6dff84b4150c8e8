package api

import ai.result.Result2

/**
 * The customer (contacts and accounts) API of the help-desk server: the request calls give their
 * result as a Result2, and the URL getters build the endpoints that the calls are sent to.
 */
interface CustomerApiClient {
    fun isOnline(): Boolean

    suspend fun sendRequest(url: String, method: String, params: HashMap<String, String>?, headers: HashMap<String, String>?): Result2<*>

    suspend fun fetchRecords(url: String, method: String, body: String): Result2<*>

    suspend fun deleteRecords(url: String, method: String, body: String): Result2<*>

    suspend fun countSuccessfulResults(url: String, method: String, body: String): Result2<*>

    fun getModuleUrl(module: String): String

    fun getContactsUrl(): String

    fun getAccountsUrl(): String

    fun getContactsSearchUrl(): String

    fun getAccountsListUrl(): String

    fun getAccountUrl(accountId: Long): String

    fun getContactUrl(contactId: Long): String

    fun getModuleRecordUrl(module: String, recordId: Long): String

    fun getServerUrl(): String

    fun getAssociateUrl(id: Long, relatedModule: String, associateOption: String): String

    fun getSettingsUrl(): String

    fun getApiBaseUrl(): String

    fun getCustomersUrl(): String
}
