/*
 * Holds a service client's org ids, service type, base URL, headers, encryption config and debug
 * flag.
 */
package app.agent.photo

import com.zoho.im.core.ZIMHostingServiceType

data class ZIMServiceDependency(
    var imOrgId: String?,
    val serviceOrgId: String,
    val service: ZIMHostingServiceType,
    val baseUrl: String,
    private val customPath: String?,
    val userAgent: String,
    val xAppBuildId: String?,
    val customHeaders: Map<*, *>?,
    val config: EncryptionBridge,
    val isDebugBuild: Boolean,
) {
    /**
     * No separator is added, so baseUrl "x/" without customPath gives "x/api/v1".
     */
    var serviceUrl = baseUrl + (customPath ?: "api/v1")
        private set
}
