/*
 * Resolves a department's proxy config and encrypts a parameter map into a WafSdkCallback.Result
 * that carries the header credentials.
 */
package app.ai.analysis

import app.core3.WafManager
import com.zoho.support.util.AppConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import payload.crypt.PayloadCrypto
import security.WafSdkCallback

private fun defaultOrgId() = WafManager.getMproxyClientKey(AppConstants.zohoIMSession?.serviceOrgId).orEmpty()
/**
 * Falls back to the session's service org config when the department has none, and throws if that
 * one is null too.
 */
internal fun String?.resolveDept() = WafManager.getProxyConfig(this) ?: WafManager.getProxyConfig(AppConstants.zohoIMSession?.serviceOrgId)!!

internal suspend fun <T> queryRemote(
    deptId: String?,
    params: Map<String, Any?> = emptyMap(),
    transform: (Map<String, Any?>) -> T
): WafSdkCallback.Result =
    withContext(Dispatchers.IO) {
        val appContext = AppConstants.appContext
        val encryptedData = PayloadCrypto.encryptMap(
            appContext,
            deptId.resolveDept(),
            params.toMutableMap()
        )
        // Throws if encryption yields no header or no map. The transform receives the encrypted
        // map under the same keys as the input params.
        val header = encryptedData.encryptedData?.header!!
        @Suppress("UNCHECKED_CAST")
        val encryptedMap = encryptedData.encryptedData?.encryptedMap!! as Map<String, Any?>
        WafSdkCallback.Result(
            WafSdkCallback.WafCredentials(defaultOrgId(), header),
            transform(encryptedMap)
        )
    }
