package app.knowledgebase

import android.content.Context
import app.article.ArticleRepository3
import app.article.ArticleRepository4
import app.article.DataPolicyConfig
import app.articles.ApiDependency
import app.articles.ArticleMapper
import app.articles.ArticleRemoteSource
import app.articles.AuthProvider
import app.articles.KbNetworkRepository
import app.core3.WafManager
import app.database.DatabasePassphraseManager
import app.database2.KbCacheRepository
import app.database2.EncryptedDatabaseProvider
import app.database2.SqlDatabase
import app.network.EncryptedRequest
import app.network.Repository
import app.support.session.SessionHelper
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.OAuthHelper
import com.zoho.support.util.ZDeskAPIHandler
import okhttp3.ResponseBody.Companion.toResponseBody
import payload.crypt.EncryptedData

/**
 * KnowledgeBaseProvider
 * ---------------------
 * Central factory and singleton holder for the knowledge base articles
 * repository, its encrypted local storage and its remote API layer.
 */
object KnowledgeBaseProvider
{
    // ------------------------------------------------------------------
    // Runtime instances (lazy singletons)
    // ------------------------------------------------------------------

    /** Thread-safe singleton instance of the encrypted local articles storage. */
    @Volatile private var httpClient: KbCacheRepository? = null

    /** Thread-safe singleton instance of the articles network repository. */
    @Volatile private var apiService: KbNetworkRepository? = null

    /** Thread-safe singleton instance of the articles repository. */
    @Volatile private var database: ArticleRepository4? = null

    /** Runtime policy passed to ArticleRepository3 during construction. */
    private val networkConfig: DataPolicyConfig by lazy {
        // Built once, on the first repository creation, and kept afterwards: reset() does not
        // clear this lazy value, so every later ArticleRepository3 gets the same config.
        DataPolicyConfig(
            true,
        )
    }

    // ------------------------------------------------------------------
    // Public lifecycle / management API
    // ------------------------------------------------------------------

    /**
     * Fully deletes local articles storage.
     *
     * @param context Android context for file deletion.
     */
    fun clearLocalDatabase(context: Context)
    {
        // Runs only if the repository has already been built; the safe call never creates one just
        // to clear it. Clearing through the repository comes before the file is deleted.
        database?.clearAll()
        // The file is deleted whether or not anything was built in this process. The cached
        // instances are not dropped here; reset() does that.
        context.deleteDatabase("desk-kb-database.db")
    }

    // ------------------------------------------------------------------

    /** Creates the articles repository by wiring the remote and local storage layers. */
    private fun createDatabase(): ArticleRepository4
    {
        // Both getters lock on this object, which getDatabase() already holds. JVM monitors are
        // reentrant, so this nested locking does not deadlock.
        val apiService = getApiService()
        val httpClient = getHttpClient()

        // The remote source and local storage come from the shared getters, so the repository uses
        // the same instances as direct callers of getApiService() and getHttpClient().
        return ArticleRepository3(networkConfig, apiService, httpClient)
    }

    /** Creates the encrypted local storage engine. */
    private fun createHttpClient(): KbCacheRepository
    {
        // The passphrase is generated only when none is stored yet, and is saved at once. Later
        // runs then reopen the same encrypted file instead of making a key that cannot read it.
        val passphrase =
            if (DatabasePassphraseManager.hasKbPassphrase())
                DatabasePassphraseManager.getKbPassphrase()
            else
            {
                // No stored passphrase yet: create one and save it
                DatabasePassphraseManager.createPassphrase()
                    .also { DatabasePassphraseManager.saveKbPassphrase(it) }
            }

        // Uses the application context from AppConstants, not a caller's context, so this
        // singleton holds no screen-scoped context.
        val encryptedDatabaseProvider = EncryptedDatabaseProvider(AppConstants.appContext, passphrase)

        return SqlDatabase(encryptedDatabaseProvider)
    }

    /** Creates the remote API/service layer for articles. */
    private fun createApiService(): KbNetworkRepository
    {
        // --- App/Network params ---
        val hostName = ZDeskAPIHandler.instance.getHostName()
        val userAgent = AppUtils.getUserAgent()

        val apiConfiguration = ApiDependency(hostName, "api", "v1", userAgent, null, "deskMobile")

        // --- Auth/WAF/custom headers ---
        val authProvider = AccessTokenProvider()
        // A new provider and interceptor are made per remote source; whatever state they use sits
        // in SessionHelper and WafManager.
        val customHeadersProvider = CustomHeadersProvider()
        val interceptor = WafInterceptor()

        return ArticleRemoteSource(apiConfiguration, authProvider, interceptor,false, customHeadersProvider)
    }

    // ------------------------------------------------------------------
    // Accessors (lazy double-checked singleton resolution)
    // ------------------------------------------------------------------

    /** Returns the globally shared ArticleRepo instance. */
    fun getDatabase(): ArticleRepository4 =
        database ?: synchronized(this) {
            // The second null check inside the lock stops two racing threads from both building a
            // repository. @Volatile makes the assigned instance visible to readers outside the
            // lock.
            database ?: createDatabase()
                .also { database = it }
        }

    /**
     * Returns the globally shared [KbCacheRepository] instance,
     * lazily initializing it on first access with encrypted database persistence.
     *
     * @return Global [KbCacheRepository] instance
     */
    fun getHttpClient(): KbCacheRepository =
        httpClient ?: synchronized(this) {
            // The same double-checked pattern applies, so the passphrase lookup or creation and
            // the database opening run at most once per cached instance.
            httpClient ?: createHttpClient()
                .also { httpClient = it }
        }

    /** Returns the articles Service instance (remote network layer). */
    fun getApiService(): KbNetworkRepository =
        apiService ?: synchronized(this) {
            apiService ?: createApiService()
                .also { apiService = it }
        }


    // ------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------

    /**
     * Warms up articles components by eagerly initializing
     * all dependencies.
     */
    fun warmUp()
    {
        // getDatabase() would build the other two anyway. Calling them first only makes each
        // step's cost, and any failure, show up on its own.
        getHttpClient()   // encrypted local storage
        getApiService()   // remote API configuration
        getDatabase()     // repository
    }

    /** Clears references to global singleton components. */
    fun reset()
    {
        // Only the references are dropped. Objects already handed out keep working on the old
        // instances, and the next get*() call builds new ones with the stored passphrase.
        synchronized(this) {
            httpClient = null
            apiService = null
            database = null
        }
    }

    // ------------------------------------------------------------------
    // Providers
    // ------------------------------------------------------------------

    /** Adapter allowing ArticleRemoteSource to obtain the authorization header. */
    class AccessTokenProvider: AuthProvider
    {
        override suspend fun getAuthorizationHeader() = OAuthHelper.getAuthorizationHeader()
    }

    /** Supplies the custom auth headers for article requests. */
    class CustomHeadersProvider: ArticleMapper
    {
        override suspend fun getCustomHeaders(): HashMap<String, String>
        {
            return SessionHelper.getHeaders()
        }
    }

    /** WAF encryption hooks for ArticleRemoteSource requests and responses. */
    private class WafInterceptor: Repository
    {
        /** Whether a WAF session exists for the org. */
        override fun exists(orgId: String?): Boolean = WafManager.hasSession(orgId)

        /** Stores the token when both values are present. */
        override fun remove(authToken: String?, orgId: String?)
        {
            // Nothing is stored when either value is null.
            if (orgId != null && authToken != null)
                WafManager.setAuthToken(authToken, orgId)
        }

        /** Headers/payload handoff on requests without a body. */
        override fun open(url: String, query: String?, orgId: String?): EncryptedRequest?
        {
            // A null result means no encryption data, and the whole request handoff returns null.
            val encrypted = WafManager.requestEncryptedGet(query, orgId) ?: return null

            // Merge payload + URL
            val finalUrl = WafManager.appendQueryParams(url, encrypted)

            // Build headers
            val headers = mutableMapOf<String, String>().apply {
                // An empty key is not sent as a header.
                if (encrypted.header.isNotEmpty())
                    put("Waf-Encryption-Key", encrypted.header)
                // The org's desk encryption id; no id header is sent when there is none.
                WafManager.getSession()[orgId]?.dClientId?.let {
                    put("Waf-Encryption-Id", it)
                }
            }

            // GET-style request: the encrypted data goes only into the URL, so the body is null.
            return EncryptedRequest(finalUrl, null, headers)
        }

        /** Headers/payload handoff on requests with a body. */
        override fun create3(url: String, query: String?, body: String?, orgId: String?): EncryptedRequest?
        {
            val encrypted = WafManager.requestQueryEncrypted(query, body, orgId) ?: return null

            // Both entries are optional: a missing queryParams keeps the URL unchanged, and a
            // missing payload gives a null body.
            val queryParams = encrypted.encryptedMap?.get("queryParams") as String?
            val payload = encrypted.encryptedMap?.get("payload") as String?

            val modifiedUrl =
                queryParams?.let { WafManager.appendQueryParams(url, EncryptedData(it, encrypted.header.orEmpty())) }
                    ?: url

            val headers = mutableMapOf<String, String>().apply {
                // Unlike open(), any non-null key is sent, empty included.
                encrypted.header?.let { put("Waf-Encryption-Key", it) }
                WafManager.getSession()[orgId]?.dClientId?.let {
                    put("Waf-Encryption-Id", it)
                }

            }

            return EncryptedRequest(modifiedUrl, payload, headers)
        }

        /** Decrypts the WAF-encrypted body of an API response. */
        override fun query(body: String, headers: Map<String, String>, orgId: String?): String?
        {
            // The map lookup is case-sensitive, so the response headers must use this lowercase
            // name. Without it there is nothing to decrypt and null is returned.
            val key = headers["waf-encryption-key"] ?: return null
            return try {
                // The body is encoded and decoded as UTF-8, the Kotlin default for both calls.
                WafManager.decryptResponseBody(body.toByteArray().toResponseBody(), key, orgId, true).decodeToString()
            } catch (e: Exception) {
                // Any decryption failure becomes null instead of propagating to the caller.
                null
            }
        }
    }
}
