/*
 * Keeps one payload-encryption session per org id in activeSessions, each holding a proxy
 * CryptConfig (mConfig), a desk CryptConfig (dConfig) and the client ids the server handed out,
 * and uses PayloadCrypto to encrypt outgoing requests and decrypt responses under those configs.
 * startSessionJob or setupSessions build the sessions and then run handshakes on IO coroutines;
 * request helpers check hasSession and return null when there is none, so callers can send plain
 * data, while decrypt helpers look for a "Waf-Encryption-Key" response header before decrypting.
 * The isReady and wafEnabled flags and the session map are shared by every method here. Handshake
 * failures and unexpected errors end in clearSessions, which resets the key stores and turns both
 * flags off. registerHandler routes ZsoidImpl's requests through the desk configs, setting the
 * auth token before each one.
 */
package app.core3

import analytics.Analytics
import android.os.Bundle
import android.util.Base64
import app.callbacks2.NoOpCallback
import com.zoho.payload.encryptor.IAMCryptErrorCodes
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.helper.Features
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.ApiHttpClient
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZSupportAPICallHandler
import com.zoho.support.util.ZohoDeskUtil
import com.zoho.support.util.isNullOrEmpty
import payload.crypt.CryptException
import payload.crypt.EncryptedData
import payload.crypt.EncryptedDataMap
import payload.crypt.EncryptedDataMapWithHandshake
import payload.crypt.EncryptedDataWithHandshake
import payload.crypt.EncryptedRequestBodyWithParams
import payload.crypt.KeyTags
import payload.crypt.PayloadCrypto
import app.base.ErrorResult
import app.feed.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.ZsoidImpl
import app.daltano.PortalOrgSync
import network.body.EncryptedBodyParams
import network.body.GetRequest
import network.body.PostRequest
import talremex.HandshakeResponse
import talremex.CryptConfig
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.util.Collections
import java.util.zip.GZIPInputStream
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * All state lives in this single object and is shared by every caller and by the IO coroutines
 * launched from it.
 */
object WafManager {

    /**
     * Set true by setupSessions, and by startSessionJob when at least one org was found; set false
     * by clearSessions. hasSession, isFeatureEnabled, decryptPayload and decryptResponseBody read
     * it.
     */
    private var isReady = false
    /**
     * Master switch, required by hasSession and isFeatureEnabled; initialize, setActive,
     * setupSessions and startSessionJob turn it on, and clearSessions turns it off.
     */
    private var wafEnabled = false
    // Features turned off while payload encryption is ready
    private val features = arrayListOf(Features.ZENNONIX)
    /**
     * The LinkedHashMap keeps insertion order, so getSessionId returns the first org added. Single
     * calls are synchronized, but iteration needs the map's lock, which is why clearSessions and
     * setAuthToken copy the entries inside synchronized(activeSessions).
     */
    private val activeSessions: MutableMap<String?, OrgPayload> = Collections.synchronizedMap(LinkedHashMap())

    init {
        // Runs once, when the object is first touched, before any session exists.
        PayloadCrypto.enabled = false
    }

    /**
     * startSessionJob calls this on the main dispatcher when no org has encryption turned on, so
     * analytics start with wafEnabled true and isReady false.
     */
    fun initialize() {
        wafEnabled = true
        val helper = AppConstants.appContext
        Analytics.initialize(helper)
        Analytics.start()
    }

    /**
     * Returns null when the org has no session; the map allows a null key, so a null orgId is just
     * an ordinary lookup.
     */
    fun getProxyConfig(orgId: String?): CryptConfig? {
        return activeSessions[orgId]?.mConfig
    }

    /**
     * Gate for requestEncrypted, requestEncryptedGet, requestQueryEncrypted and uploadMultipart.
     * All four conditions must hold, so after clearSessions it is false for every org.
     */
    fun hasSession(orgId: String?): Boolean {
        return !isNullOrEmpty(orgId) && activeSessions.containsKey(orgId) && isReady && wafEnabled
    }

    fun isFeatureEnabled(feature: Features):Boolean{
        // Example: with wafEnabled and isReady both true, ZENNONIX gives false and any other
        // feature gives true. While not ready, every feature is on. With wafEnabled false, every
        // feature is off.
        return wafEnabled && (!isReady || !features.contains(feature))
    }

    /**
     * Desk-side counterpart of getProxyConfig, used for the desk endpoints and for the ApiClient
     * that registerHandler installs.
     */
    private fun getDecryptConfig(orgId: String?): CryptConfig? {
        return activeSessions[orgId]?.dConfig
    }

    fun isReady(): Boolean = isReady

    /** Drops the orgs' sessions (as setupSessions does before it sets them up anew). */
    fun clear() {
        // Unlike clearSessions, this leaves the key stores and both flags as they are, so
        // hasSession turns false only because the entries are gone.
        activeSessions.clear()
    }

    fun setActive(value: Boolean) {
        wafEnabled = value
    }

    fun setReady(value: Boolean) {
        isReady = value
    }

    fun getSessionId(): String? {
        // Gives the org inserted earliest. On an empty map, first() throws NoSuchElementException,
        // so a session has to exist before this is called.
        return activeSessions.keys.first()
    }

    fun getSession(): Map<String?, OrgPayload> {
        // Hands out the live synchronized map, not a snapshot; iterate it only while holding
        // synchronized on it.
        return activeSessions
    }

    /**
     * For a non-empty list, drops all sessions and launches one IO coroutine per org that builds
     * both configs with the current auth header, restores stored client ids, runs the desk key
     * check and then the proxy handshake. The callback can fire once for each org, and it may fire
     * from the IO thread.
     */
    fun setupSessions(orgIds: ArrayList<String>?, callback: NoOpCallback?) {
        if (!orgIds.isNullOrEmpty()) {
            // Clearing first keeps orgs that are missing from the new list from staying active.
            activeSessions.clear()
            orgIds.forEach {
                CoroutineScope(Dispatchers.IO).launch {
                    val proxy = getMproxyConfig(it, ZohoDeskUtil.getAuthorizationHeader())
                    val dConfig = getDeskConfig(it, ZohoDeskUtil.getAuthorizationHeader())
                    // The entry is inserted before the handshakes, so the store and lookup calls
                    // they make find this org's payload.
                    activeSessions[it] = OrgPayload(it, proxy, dConfig, null, null)
                    // This is the same preference key used as the proxy config's client tag and
                    // written by storeMproxyEncryptionId, so a client id from an earlier run is
                    // reused.
                    val mkey = AppUtils.getStringPref("com.zoho.desk.mproxy.client." + it)
                    if (mkey != null) {
                        activeSessions[it]?.mClientId = mkey
                    }
                    val dkey = AppUtils.getStringPref("com.zoho.desk.client." + it)
                    if (dkey != null) {
                        activeSessions[it]?.dClientId = dkey
                    }
                    // The desk handshake runs first; only the proxy handshake's outcome reaches
                    // the caller's callback.
                    ensureKeyStored(it, dConfig)
                    handleCryptoError(it, proxy, object : NoOpCallback() {
                        override fun onResult(o: Any?) {
                            callback?.onResult(activeSessions[it])
                        }

                        override fun onError(error: ErrorResult) {
                            // Every failure reported by handleCryptoError becomes DOWNLOAD_FAILED;
                            // the original cause is not passed on.
                            callback?.onError(ErrorResult(ErrorCode.DOWNLOAD_FAILED))
                        }
                    })
                }

            }
            // Set as soon as the coroutines are launched, without waiting for the handshakes, so
            // hasSession can be true while keys are still being fetched.
            isReady = true
        }
        // Reached even for a null or empty list, which leaves the sessions unchanged.
        wafEnabled = true
    }

    /**
     * Keystore, client and server tags are fixed prefixes followed by the org id. The client tag
     * matches the preference key that resolveEncryptionId and storeEncryptionId use, and the
     * handshake URL has its domain transformed.
     */
    private fun getDeskConfig(orgId: String, token: String?): CryptConfig {
        val httpParams = HashMap<String, String>()
        httpParams["orgId"] = orgId
        // When the token is null the Authorization entry is left out; setAuthToken can add it
        // later through putAuthHeader.
        if (token != null) {
            httpParams["Authorization"] = token
        }
        return CryptConfig(
            "com.zoho.desk.keystore." + orgId,
            "com.zoho.desk.client." + orgId,
            "com.zoho.desk.server." + orgId,
            ZohoDeskUtil.transformUrlDomain(ZSupportAPICallHandler.getDeskHandShakeURl(), null),
            KeyTags.getChannelName(),
            httpParams
        )
    }

    /**
     * Differs from getDeskConfig in its prefixes, in sending the org as "ORG_ID" rather than
     * "orgId", and in using the proxy handshake URL without domain transformation.
     */
    private fun getMproxyConfig(orgId: String, token: String?): CryptConfig {
        val httpParams = HashMap<String, String>()
        httpParams["ORG_ID"] = orgId
        if (token != null) {
            httpParams["Authorization"] = token
        }
        return CryptConfig(
            "com.zoho.desk.mproxy.keystore." + orgId,
            "com.zoho.desk.mproxy.client." + orgId,
            "com.zoho.desk.mproxy.server." + orgId,
            ZSupportAPICallHandler.getHandShakeURl(),
            KeyTags.getChannelName(),
            httpParams
        )
    }

    /**
     * These empty results mean "a session exists but encryption failed", as distinct from null,
     * which the request helpers return when there is no session at all.
     */
    private fun createEmptyResult(): EncryptedData =
        EncryptedData("", "")

    private fun createEmptyMapResult(): EncryptedDataMap =
        EncryptedDataMap(mutableMapOf<String, String>(), "")

    private fun createEmptyMultipart(): EncryptedRequestBodyWithParams =
        EncryptedRequestBodyWithParams(null, "", "")

    /**
     * Adds the key header for an OkHttp request and adds the id header only when one is known;
     * isDesk chooses dClientId over mClientId. A null orgId or a null encrypted result leaves the
     * builder untouched.
     */
    fun applyRequestHeaders(
        headers: Request.Builder,
        encrypted: EncryptedRequestBodyWithParams?,
        orgId: String?,
        isDesk: Boolean
    ) {
        if (orgId == null || encrypted == null) return
        headers.addHeader("Waf-Encryption-Key", encrypted.header)
        val encId = getEncryptionId(isDesk, orgId)
        if (encId != null) {
            headers.addHeader("Waf-Encryption-Id", encId)
        }
        recordHeaders(encrypted.header, encId)
    }

    private fun getConfigFor(isDesk: Boolean, orgId: String?) =
        if (isDesk) getDecryptConfig(orgId) else getProxyConfig(orgId)

    /**
     * response.headers maps each name to a list; this returns the first value, or null when there
     * are no headers or this name is missing.
     */
    private fun getEncryptionKeyHeader(response: HttpResponse): String? {
        return (response.headers?.get("Waf-Encryption-Key") as List<*>?)?.get(0) as String?
    }

    private fun getContentEncodingHeader(response: HttpResponse): String? {
        return (response.headers?.get("Waf-Content-Encoding") as List<*>?)?.get(0) as String?
    }

    /**
     * Uses a non-empty id from the handshake first and persists it to both the session and the
     * preferences. Otherwise it falls back to the session's dClientId and then to the stored
     * preference. For example, a handshake id of "" becomes null through takeIf and falls through.
     */
    private fun resolveEncryptionId(handshake: HandshakeResponse?, orgId: String?): String? {
        var resolvedId = handshake?.response?.optString("Waf-Encryption-Id")
            ?.takeIf { it.isNotEmpty() }
        if (handshake != null && resolvedId != null) {
            activeSessions[orgId]?.dClientId = resolvedId
            AppUtils.setAppString("com.zoho.desk.client." + orgId, resolvedId)
            return resolvedId
        }
        resolvedId = activeSessions[orgId]?.dClientId
        if (resolvedId != null) {
            return resolvedId
        }

        return AppUtils.getStringPref("com.zoho.desk.client." + orgId)
    }

    private fun storeEncryptionId(handshake: HandshakeResponse, orgId: String?) {
        // optString returns an empty string, not null, for a missing key, so only a null response
        // skips this update.
        val newId = handshake.response?.optString("waf-encryption-id")
        if (newId != null) {
            activeSessions[orgId]?.dClientId = newId
            AppUtils.setAppString("com.zoho.desk.client." + orgId, newId)
        }
    }

    /**
     * Proxy-side twin of storeEncryptionId; it writes mClientId and the proxy client preference
     * key.
     */
    private fun storeMproxyEncryptionId(handshake: HandshakeResponse, orgId: String?) {
        val newId = handshake.response?.optString("waf-encryption-id")
        if (newId != null) {
            activeSessions[orgId]?.mClientId = newId
            AppUtils.setAppString("com.zoho.desk.mproxy.client." + orgId, newId)
        }
    }

    private fun getEncryptionId(isDesk: Boolean, orgId: String?): String? {
        return if (isDesk) {
            activeSessions[orgId]?.dClientId
        } else {
            activeSessions[orgId]?.mClientId
        }
    }

    /**
     * Runs the desk handshake and returns early on the listed error codes, so the id is stored
     * only when there is no error. An error code not listed here also falls through to the store.
     */
    private fun ensureKeyStored(orgId: String, dConfig: CryptConfig) {
        val handshake =
            PayloadCrypto.fetchPublicKeyResponse(AppConstants.appContext, dConfig)
        val error = handshake.error
        when (error?.error) {
            IAMCryptErrorCodes.client_public_key_expired, IAMCryptErrorCodes.keystore_not_available -> return
            IAMCryptErrorCodes.valid_client_public_key -> return
            IAMCryptErrorCodes.handshake_failrue -> return
            null -> {}
        }
        storeEncryptionId(handshake, orgId)
    }

    /**
     * Reads the preference directly, so it can return an id even when the org has no session.
     */
    fun getMproxyClientKey(orgId: String?): String? {
        return AppUtils.getStringPref("com.zoho.desk.mproxy.client." + orgId)
    }

    /**
     * Unlike setupSessions, the sessions are built before this returns and one auth header is
     * shared by all orgs; only the handshakes run in the background, and there is no callback.
     */
    private suspend fun initializeSessions(orgIds: ArrayList<String>?) {
        if (orgIds.isNullOrEmpty()) return
        activeSessions.clear()
        val authHeader = ZohoDeskUtil.getAuthorizationHeader()
        orgIds.forEach {
            val proxy = getMproxyConfig(it, authHeader)
            val dConfig = getDeskConfig(it, authHeader)
            activeSessions[it] = OrgPayload(it, proxy, dConfig, null, null)
            val mkey = AppUtils.getStringPref("com.zoho.desk.mproxy.client." + it)
            if (mkey != null) {
                activeSessions[it]?.mClientId = mkey
            }
            val dkey = AppUtils.getStringPref("com.zoho.desk.client." + it)
            if (dkey != null) {
                activeSessions[it]?.dClientId = dkey
            }
            // One coroutine per org, so the function returns before any handshake finishes.
            CoroutineScope(Dispatchers.IO).launch {
                ensureKeyStored(it, dConfig)
                handleCryptoError(it, proxy, null)
            }
        }

    }

    private fun recordHeaders(headerKey: String?, encryptionId: String?) {
    }

    /**
     * Fetches the settings URL that ZDeskAPIHandler gives for this id and, when the response is
     * non-empty, hands it to PortalOrgSync together with the bundle and the content resolver. A
     * ZDeskAPIException gives an error bundle; any other exception gives an empty bundle.
     */
    private fun loadSettingsBundle(): Bundle {
        var result = Bundle()
        try {
            val response = ApiHttpClient.get(ZDeskAPIHandler.getUrl(659))
            if (!isNullOrEmpty(response)) {
                val resolver = PortalOrgSync(result)
                resolver.applyStoredJson(
                    response,
                    AppConstants.appContext.contentResolver
                )
            }
        } catch (e: Exception) {
            if (e is ZDeskAPIException) {
                result = AttachmentUtils.buildErrorBundle(e)
            }
        }
        return result
    }

    /**
     * Reads both configs before clearSessions empties the map, then reruns both handshakes with
     * them. Because the session entry is gone by then, the id stores inside only update the
     * preferences.
     */
    private fun clearAndReset(orgId: String?) {
        val pConfig = getProxyConfig(orgId)
        val dConfig = getDecryptConfig(orgId)
        clearSessions()
        CoroutineScope(Dispatchers.IO).launch {
            if (pConfig != null) handleCryptoError(orgId!!, pConfig, null)
            if (dConfig != null) ensureKeyStored(orgId!!, dConfig)
        }
    }

    /**
     * Runs the proxy handshake. An expired key or a missing keystore clears every session without
     * a callback; a valid key or no error reports the org's payload, with the id stored first when
     * there was no error; handshake_failrue clears the sessions and reports the error on the main
     * dispatcher.
     */
    private suspend fun handleCryptoError(orgId: String, proxy: CryptConfig, callback: NoOpCallback?) {
        val handshake = PayloadCrypto.fetchPublicKeyResponse(AppConstants.appContext, proxy)
        when (handshake.error?.error) {
            IAMCryptErrorCodes.client_public_key_expired, IAMCryptErrorCodes.keystore_not_available -> clearSessions()
            IAMCryptErrorCodes.valid_client_public_key -> {
                callback?.onResult(activeSessions[orgId])
            }

            IAMCryptErrorCodes.handshake_failrue -> {
                clearSessions()
                withContext(Dispatchers.Main) {
                    callback?.onError(ErrorResult(ErrorCode.DOWNLOAD_FAILED))
                }

            }

            null -> {
                storeMproxyEncryptionId(handshake, orgId)
                callback?.onResult(activeSessions[orgId])
            }
        }
    }

    /**
     * Stands in for a body that could not be decrypted. Shape: response.success[0] holds
     * data[0].message and MPROXY_INFO, whose statuscode is 204 and whose message is "Decryption
     * Error".
     */
    fun buildErrorResponse(): String {
        val json = JSONObject()
        val responseObj = JSONObject()
        val successArray = JSONArray()
        val mainSuccess = JSONObject()
        val mproxyInfo = JSONObject()

        mproxyInfo.put("statuscode", 204)
        mproxyInfo.put("isEmpty", "true")
        mproxyInfo.put("message", "Decryption Error")

        val dataArray = JSONArray()
        val dataObj = JSONObject()
        dataObj.put("message", "Response has no message")
        dataArray.put(dataObj)

        mainSuccess.put("data", dataArray)
        mainSuccess.put("MPROXY_INFO", mproxyInfo)

        successArray.put(mainSuccess)
        responseObj.put("success", successArray)
        json.put("response", responseObj)

        return json.toString()
    }

    /**
     * Changes the Authorization entry in the config's customParams map in place. A null config
     * does nothing because of the safe calls.
     */
    private fun putAuthHeader(config: CryptConfig?, authHeader: String?) {
        @Suppress("UNCHECKED_CAST")
        (config?.customParams as HashMap<String, String?>?)?.set("Authorization", authHeader)
    }

    private fun putAuthHeaders(orgPayload: OrgPayload?, authHeader: String?) {
        putAuthHeader(orgPayload?.mConfig, authHeader)
        putAuthHeader(orgPayload?.dConfig, authHeader)
    }

    /**
     * Inflates the whole array in memory and reads it as UTF-8; use closes the reader together
     * with the GZIP stream underneath it.
     */
    private fun gunzip(compressed: ByteArray): String {
        val gis = GZIPInputStream(ByteArrayInputStream(compressed))
        return InputStreamReader(gis, Charsets.UTF_8).buffered().use { reader ->
            reader.readText()
        }
    }

    /**
     * Treats the bytes as UTF-8 text. When the content encoding mentions gzip, it tries
     * decryptPayload and falls back to decryptToString on a CryptException; otherwise it calls
     * decryptToString directly. A CryptException from the fallback reaches the caller, which turns
     * it into buildErrorResponse.
     */
    private fun decryptBody(bytes: ByteArray, waf_header: String, encoding: String?, config: CryptConfig): String {
        val bodyText = bytes.toString(Charsets.UTF_8)
        if (encoding?.contains("gzip") == true) {
            return try {
                PayloadCrypto.decryptPayload(
                    AppConstants.appContext,
                    config,
                    bodyText,
                    waf_header
                )
            } catch (e: CryptException) {
                PayloadCrypto.decryptToString(
                    AppConstants.appContext,
                    config,
                    bodyText,
                    waf_header
                )
            }
        }
        return PayloadCrypto.decryptToString(
            AppConstants.appContext,
            config,
            bodyText,
            waf_header
        )
    }

    /**
     * Reads the whole stream into memory. The proxy gzip encoding only affects the text passed to
     * the desk-gzip decrypt; the Base64 path decodes the raw bytes.
     */
    private fun decryptStream(
        stream: InputStream,
        waf_header: String?,
        encoding_desk: String?,
        encoding_mproxy: String?,
        config: CryptConfig?
    ): InputStream {
        val bytes = AppUtils.readBytes(stream)
        val bodyText = if (encoding_mproxy?.contains("gzip") == true) {
            gunzip(bytes)
        } else {
            bytes.toString(Charsets.UTF_8)
        }
        // Without a config or key, the original bytes come back, still compressed if they were.
        if (config == null || waf_header == null) {
            return bytes.inputStream()
        }
        if (encoding_desk?.contains("gzip") == true) {
            val decrypted = PayloadCrypto.decryptPayload(
                AppConstants.appContext,
                config,
                bodyText,
                waf_header
            )
            return decrypted.byteInputStream()
        }
        // Any failure in the Base64 decode or the decryption returns the body as plain response
        // text.
        return try {
            val encrypted = Base64.decode(bytes, Base64.DEFAULT)
            val decrypted = PayloadCrypto.decryptData(
                AppConstants.appContext,
                config,
                encrypted,
                waf_header
            )
            decrypted.inputStream()
        } catch (e: Exception) {
            val responseText: String = AppUtils.getResponseString(bytes.inputStream())
            responseText.byteInputStream()
        } catch (e: CryptException) {
            val responseText: String = AppUtils.getResponseString(bytes.inputStream())
            responseText.byteInputStream()
        }
    }

    /**
     * Like applyUrlConnectionHeaders, this uses the proxy client id and writes the id entry even
     * when it is null; applyOkHttpHeaders uses the desk id and skips it when null.
     */
    fun applyHeaderMap(headers: HashMap<String, String?>, encrypted: EncryptedData?, orgId: String?) {
        if (orgId == null || encrypted == null) return
        headers["Waf-Encryption-Key"] = encrypted.header
        val encryptedId = activeSessions[orgId]?.mClientId
        headers["Waf-Encryption-Id"] = encryptedId
        recordHeaders(encrypted.header, encryptedId)
    }

    fun applyUrlConnectionHeaders(
        request: HttpURLConnection,
        encrypted: EncryptedData?,
        orgId: String?
    ) {
        if (orgId == null || encrypted == null) return
        request.setRequestProperty("Waf-Encryption-Key", encrypted.header)
        val proxyId = activeSessions[orgId]?.mClientId
        request.setRequestProperty("Waf-Encryption-Id", proxyId)
        recordHeaders(encrypted.header, proxyId)
    }

    /**
     * Headers.Builder's set replaces any existing value, so calling this twice does not duplicate
     * the headers.
     */
    fun applyOkHttpHeaders(headers: Headers.Builder, encrypted: EncryptedData?, orgId: String?) {
        if (orgId == null || encrypted == null) return
        headers["Waf-Encryption-Key"] = encrypted.header
        val deskId = activeSessions[orgId]?.dClientId
        if (deskId != null) {
            headers["Waf-Encryption-Id"] = deskId
        }
        recordHeaders(encrypted.header, deskId)
    }

    /**
     * Encrypts urlSuffix with the proxy config and saves the client id from the handshake. Without
     * a session it returns null; with a session but no config, or on a CryptException, it returns
     * EncryptedData("", ""). Any other exception also resets the sessions through clearAndReset.
     */
    fun requestEncrypted(urlSuffix: String, orgId: String?): EncryptedData? {
        if (hasSession(orgId)) {
            try {
                val config = getProxyConfig(orgId)
                if (config != null) {
                    val response = fetchEncrypted(urlSuffix, config)
                    if (orgId != null) storeMproxyEncryptionId(
                        response.handshake,
                        orgId
                    )
                    return response.encryptedData
                }
                return createEmptyResult()
            } catch (e: CryptException) {
                return createEmptyResult()
            } catch (e: Exception) {
                clearAndReset(orgId)
                return createEmptyResult()
            }
        }
        return null
    }

    /**
     * Same flow as requestEncrypted but with the desk config, and other exceptions do not reset
     * the sessions.
     */
    fun requestEncryptedGet(urlSuffix: String?, orgId: String?): EncryptedData? {
        if (hasSession(orgId)) {
            try {
                val config = getDecryptConfig(orgId)
                if (config != null) {
                    val response = fetchEncrypted(urlSuffix, config)
                    if (orgId != null) storeEncryptionId(
                        response.handshake,
                        orgId
                    )
                    return response.encryptedData
                }
                return createEmptyResult()
            } catch (e: CryptException) {
                return createEmptyResult()
            } catch (e: Exception) {
                return createEmptyResult()
            }
        }
        return null
    }

    /**
     * Packs queryParams and payload into one map, with "" for null, encrypts it with the desk
     * config and saves the returned id.
     */
    fun requestQueryEncrypted(
        queryParams: String?,
        payload: String?,
        orgId: String?
    ): EncryptedDataMap? {
        return if (hasSession(orgId)) {
            try {
                val config = getDecryptConfig(orgId)
                if (config != null) {
                    val response = encryptQueryPayload(queryParams, payload, config)
                    if (orgId != null) storeEncryptionId(
                        response.handshake,
                        orgId
                    )
                    return response.encryptedData
                }
                createEmptyMapResult()
            } catch (e: CryptException) {
                createEmptyMapResult()
            } catch (e: Exception) {
                createEmptyMapResult()
            }
        } else {
            null
        }
    }

    /**
     * Decrypts only when the org has a session and the response carries a key header, always with
     * the proxy config; isReady is not checked here. Every other case returns the body as plain
     * text.
     */
    fun decryptResponse(response: HttpResponse): String {
        val cachedKey = response.orgId
        if (cachedKey != null && activeSessions.containsKey(cachedKey)) {
            val stream = response.bodyStream
            val header = getEncryptionKeyHeader(response)
            val deskEncoding = getContentEncodingHeader(response)
            if (header != null) {
                return try {
                    val tbytes = AppUtils.readBytes(stream)
                    val rconfig = getProxyConfig(response.orgId)
                    if (rconfig != null) {
                        decryptBody(tbytes, header, deskEncoding, rconfig)
                    } else {
                        buildErrorResponse()
                    }
                } catch (e: CryptException) {
                    buildErrorResponse()
                }
            } else {
                return AppUtils.getResponseString(stream)
            }
        }
        return AppUtils.getResponseString(response.bodyStream)
    }

    /**
     * The body is read exactly once, gunzipped first when Content-Encoding says gzip. Without a
     * session or a key header that text is returned as is; otherwise it is re-encoded as UTF-8 and
     * decrypted with the config isDesk selects.
     */
    fun decryptOkHttpResponse(response: Response, orgId: String?, isDesk: Boolean): String? {
        var decrypted: String? = null
        val encodingProxy = response.header("Content-Encoding")
        decrypted = if (encodingProxy?.contains("gzip") == true) {
            PayloadCrypto.decompress(response.body!!.bytes())
        } else {
            AppUtils.getResponseString(response.body!!.byteStream())
        }
        if (orgId == null || !activeSessions.containsKey(orgId)) {
            return decrypted
        }
        val byteData = decrypted?.toByteArray(Charsets.UTF_8)
        val header = response.header("Waf-Encryption-Key")
        val encodingResult = response.headers["Waf-Content-Encoding"]
        if (header != null) {
            try {
                val config = getConfigFor(isDesk, orgId)
                decrypted = if (config != null && byteData != null) {
                    decryptBody(byteData, header, encodingResult, config)
                } else {
                    buildErrorResponse()
                }
            } catch (e: CryptException) {
                return buildErrorResponse()
            }
        }
        return decrypted
    }

    /**
     * Decrypts with the proxy config only when isReady is true, a key header is present and a
     * config exists; otherwise it decodes the bytes as UTF-8 text.
     */
    fun decryptPayload(encrypted: ByteArray, headers: Map<String, String>?, orgId: String?): String {
        val config = getProxyConfig(orgId)
        return if (isReady && headers?.get("Waf-Encryption-Key") != null && config != null) {
            decryptBody(
                encrypted,
                headers["Waf-Encryption-Key"]!!,
                headers["Waf-Content-Encoding"],
                config
            )
        } else {
            String(encrypted, Charset.forName("UTF-8"))
        }
    }

    /**
     * Uses the desk config. A null config still goes to decryptStream, which then returns the raw
     * bytes.
     */
    fun openDecryptedStream(request: HttpURLConnection, orgId: String?): InputStream {
        val wafKey = request.getHeaderField("Waf-Encryption-Key")
        return if (wafKey != null && orgId != null) {
            val stream = request.inputStream
            val deskEncoding = request.getHeaderField("Waf-Content-Encoding")
            val proxyEncoding = request.getHeaderField("Content-Encoding")
            decryptStream(
                stream,
                wafKey,
                deskEncoding,
                proxyEncoding,
                getDecryptConfig(orgId)
            )
        } else {
            request.inputStream
        }
    }

    /**
     * The body is Base64-decoded before any check, so when decryption is skipped the caller gets
     * decoded bytes, not the original body.
     */
    fun decryptResponseBody(
        responseBody: ResponseBody,
        encryptionKey: String?,
        orgId: String?,
        isDesk: Boolean
    ): ByteArray {
        val encoded = responseBody.bytes()
        val encrypted = Base64.decode(encoded, Base64.DEFAULT)
        val config = getConfigFor(isDesk, orgId)
        return if (isReady && encryptionKey != null && config != null && encrypted.isNotEmpty()) {
            PayloadCrypto.decryptData(
                AppConstants.appContext,
                config,
                encrypted,
                encryptionKey
            )
        } else {
            encrypted
        }
    }

    /**
     * Entries are copied under the map's lock so that resetKeyStore runs without holding it. After
     * this, hasSession is false for every org and isFeatureEnabled is false for every feature
     * until wafEnabled is set again.
     */
    fun clearSessions() {
        for (active in synchronized(activeSessions) { activeSessions.entries.toList() }) {
            val dConfig = getDecryptConfig(active.key)
            if (dConfig != null) {
                PayloadCrypto.resetKeyStore(AppConstants.appContext, dConfig)
            }
            val pConfig = getProxyConfig(active.key)
            if (pConfig != null) {
                PayloadCrypto.resetKeyStore(AppConstants.appContext, pConfig)
            }
        }
        activeSessions.clear()
        wafEnabled = false
        isReady = false
    }

    /**
     * For example, "u" becomes "u?E", "u?" becomes "u?E", and "u?a=1" becomes "u?E", because any
     * existing query after the first "?" is replaced. A null encrypted result returns baseUrl
     * unchanged.
     */
    fun appendQueryParams(baseUrl: String, encrypted: EncryptedData?): String {
        if (encrypted != null) {
            when {
                baseUrl.endsWith("?") -> {
                    return baseUrl + encrypted.body
                }

                baseUrl.contains("?") -> {
                    val finalIndex = baseUrl.indexOf("?")
                    return baseUrl.substring(0, finalIndex + 1) + encrypted.body
                }

                else -> {
                    return baseUrl + "?" + encrypted.body
                }
            }
        }
        return baseUrl
    }

    private fun fetchEncrypted(urlSuffix: String?, config: CryptConfig): EncryptedDataWithHandshake {
        return PayloadCrypto.encryptString(AppConstants.appContext, config, urlSuffix)
    }

    private fun encryptQueryPayload(
        queryParams: String?,
        payload: String?,
        config: CryptConfig
    ): EncryptedDataMapWithHandshake {
        // The server side reads these two key names; absent values are sent as empty strings, not
        // left out.
        val params = mutableMapOf<String, String?>()
        params["queryParams"] = queryParams ?: ""
        params["payload"] = payload ?: ""
        return PayloadCrypto.encryptMap(AppConstants.appContext, config, params)
    }

    /**
     * Encrypts the multipart body with the config isDesk selects and saves the id to the matching
     * side. It returns null without a session or config, and an empty result on failure; errors
     * other than CryptException also reset the sessions.
     */
    fun uploadMultipart(
        body: MultipartBody,
        orgId: String?,
        isDesk: Boolean
    ): EncryptedRequestBodyWithParams? {
        if (!hasSession(orgId)) {
            return null
        }
        return try {
            val config = getConfigFor(isDesk, orgId)
            if (config != null) {
                val response =
                    PayloadCrypto.encryptMultipartBody(AppConstants.appContext, config, body)
                if (orgId != null) {
                    if (isDesk) storeEncryptionId(
                        response.handshake,
                        orgId
                    ) else storeMproxyEncryptionId(response.handshake, orgId)
                }
                response.encryptedData
            } else {
                null
            }
        } catch (e: CryptException) {
            createEmptyMultipart()
        } catch (e: Exception) {
            clearAndReset(orgId)
            createEmptyMultipart()
        }
    }

    /**
     * Installs the ApiClient on the ZsoidImpl instance. Each method sets the token on the org's
     * configs, uses the desk config, resolves the client id through resolveEncryptionId and
     * returns null on any exception. The !! on the config throws when the org has no session, and
     * the catch turns that into null.
     */
    fun registerHandler() {
        ZsoidImpl.getInstance().setEncryptionHandler(object : ApiClient {
            override fun requestPost(
                orgId: String,
                token: String,
                headerKey: String?,
                requestBody: RequestBody
            ): PostRequest? {
                return try {
                    setAuthToken(token, orgId)
                    // Serializes the OkHttp body into a buffer so that it can be encrypted as
                    // UTF-8 text inside the map.
                    val cache = okio.Buffer()
                    requestBody.writeTo(cache)
                    val bodyText = cache.readUtf8()
                    cache.clear()
                    cache.close()
                    val param = HashMap<String, String?>()
                    param["requestBody"] = bodyText
                    if (headerKey != null) {
                        // headerKey is sent as the "queryString" entry, next to "requestBody".
                        param["queryString"] = headerKey
                    }
                    val config = getConfigFor(true, orgId)!!
                    val response = PayloadCrypto.encryptMap(
                        AppConstants.appContext,
                        config,
                        param
                    )
                    val key = resolveEncryptionId(
                        response.handshake,
                        orgId
                    )
                    val encrypted = response.encryptedData
                    // A request is built only when the encrypted map, its header and a client id
                    // are all present.
                    if (encrypted?.encryptedMap != null && encrypted.header != null && key != null) {
                        PostRequest(encrypted.encryptedMap, encrypted.header, key).also {
                            recordHeaders(encrypted.header, key)
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }

            override fun requestMultipart(orgId: String, token: String, headerKey: String?, multipartBody: MultipartBody): EncryptedBodyParams? {
                return try {
                    setAuthToken(token, orgId)
                    val config = getConfigFor(true, orgId)!!
                    val response = PayloadCrypto.encryptMultipartRequest(
                        AppConstants.appContext,
                        config,
                        headerKey,
                        multipartBody
                    )
                    val key = resolveEncryptionId(
                        response.handshake,
                        orgId
                    )
                    val encrypted = response.encryptedData
                    if (encrypted?.body != null && key != null) {
                        EncryptedBodyParams(
                            encrypted.body,
                            encrypted.encryptedParams,
                            encrypted.header,
                            key
                        ).also {
                            recordHeaders(encrypted.header, key)
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }

            override fun requestGet(orgId: String, token: String, headerKey: String?): GetRequest? {
                try {
                    setAuthToken(token, orgId)
                    val config = getConfigFor(true, orgId)!!
                    // headerKey is the string that gets encrypted here, and its result becomes the
                    // GET request.
                    val response = fetchEncrypted(headerKey, config)
                    val key = resolveEncryptionId(
                        response.handshake,
                        orgId
                    )
                    val encrypted = response.encryptedData
                    return if (encrypted?.body != null && key != null) {
                        GetRequest(encrypted.body, encrypted.header, key).also {
                            recordHeaders(encrypted.header, key)
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    return null
                }
            }

            // Decrypts a downloaded body with the desk config; a failure of any kind gives null.
            override fun downloadBytes(
                orgId: String,
                token: String,
                encryptedData: ResponseBody,
                encryptedHeader: String
            ): ByteArray? {
                return try {
                    setAuthToken(token, orgId)
                    decryptResponseBody(encryptedData, encryptedHeader, orgId, true)
                } catch (e: CryptException) {
                    null
                } catch (e: java.lang.Exception) {
                    null
                }
            }
        })
    }

    /**
     * A null orgId updates every session. An unknown org is a no-op, because a null payload passes
     * through the safe calls.
     */
    fun setAuthToken(token: String, orgId: String?) {
        if (orgId != null) {
            putAuthHeaders(activeSessions[orgId], token)
        } else {
            synchronized(activeSessions) { activeSessions.entries.toList() }.forEach {
                putAuthHeaders(it.value, token)
            }
        }
    }

    /**
     * On IO, collects org ids either from the server settings under "PAYLOAD_ENCRYPTED_ORG" (sync)
     * or from local rows with IS_PE_ENABLED = 1, then builds the sessions and sets both flags. All
     * exceptions are swallowed, so a failure leaves the earlier state in place.
     */
    fun startSessionJob(isSync: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val orgs = ArrayList<String>()
                if (isSync) {
                    val bundle = loadSettingsBundle()
                    val syncedOrgs = bundle.getStringArrayList("PAYLOAD_ENCRYPTED_ORG")
                    if (syncedOrgs != null) {
                        orgs.addAll(syncedOrgs)
                    }
                } else {
                    try {
                        val cursor = AppConstants.appContext.contentResolver.query(
                            SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI,
                            arrayOf("PORTALID"),
                            "IS_PE_ENABLED =? ",
                            arrayOf("1"),
                            null
                        )
                        cursor?.let {
                            if (it.count > 0) {
                                while (it.moveToNext()) {
                                    orgs.add(it.getString(0))
                                }
                            }
                            it.close()
                        }
                    } catch (e: Exception) {
                    }
                }
                initializeSessions(orgs)
                wafEnabled = true
                // For example, an empty list gives wafEnabled true and isReady false, so
                // isFeatureEnabled then returns true for every feature, ZENNONIX included.
                isReady = orgs.isNotEmpty()
                if (orgs.isNotEmpty()) {
                    ZennonixEventsHelper.setEnabledZennonixEvents(true)
                } else {
                    withContext(Dispatchers.Main) {
                        initialize()
                    }
                    ZennonixEventsHelper.setEnabledZennonixEvents(false)
                }
                // The local path refreshes the settings afterward in a new coroutine; the returned
                // bundle is discarded, but PortalOrgSync receives the content resolver.
                if (!isSync) {
                    CoroutineScope(Dispatchers.IO).launch {
                        loadSettingsBundle()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

}
