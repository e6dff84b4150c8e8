package app.headers

/** IM SDK configuration, built with [ImConfig.ImConfigBuilder]. */
class ImConfig(
    val authToken: String?,
    val userAgent: String,
    val cipherKey: String?,
    val appVersion: String?,
    val serverName: String,
    val serverBuildId: String,
    val secure: Boolean,
    val maxFileSize: Int,
    val cachePath: String?,
    private val offlineEnabled: Boolean,
    val autoSync: Boolean,
    val locale: String?,
    val allowedTypes: ArrayList<*>?,
    val proxyHost: String?,
    private val trackingEnabled: Boolean,
    val pushToken: String?
) {
    /**
     * Copies builder values by position, so this order must match the primary constructor; many
     * neighbouring parameters share a type, so a wrong order still compiles.
     */
    private constructor(b: ImConfigBuilder) : this(
        b.getAuthToken(),
        b.getUserAgent(),
        b.getCipherKey(),
        b.getAppVersion(),
        b.getServiceName(),
        b.getApiVersion(),
        b.getSecure(),
        b.getMaxFileSize(),
        b.getCachePath(),
        b.getAutoSync(),
        b.getOfflineEnabled(),
        b.getDomain(),
        b.getAllowedTypes(),
        b.getProxyHost(),
        b.getTrackingEnabled(),
        b.getPushToken()
    )

    /**
     * Defaults: secure off, offline on, auto-sync and tracking off, and names and versions from
     * the companion constants.
     */
    class ImConfigBuilder {
        private var authToken: String? = null
        private var userAgent: String = ImConfig.productName
        private var cipherKey: String? = null
        private var appVersion: String? = null
        private var serviceName: String = ImConfig.serviceName
        private var domain: String = ImConfig.domain
        private var apiVersion: String = ImConfig.apiVersion
        private var secure: Boolean = false
        // 10485760 = 10 × 1024 × 1024.
        private var maxFileSize: Int = 10485760
        private var cachePath: String? = null
        private var autoSync: Boolean = false
        private var offlineEnabled: Boolean = true
        private var allowedTypes: ArrayList<*>? = null
        private var proxyHost: String? = null
        private var trackingEnabled: Boolean = false
        private var pushToken: String? = null
        // These getters let the private ImConfig constructor read builder state; fields without
        // setters keep their defaults.
        fun getAllowedTypes(): ArrayList<*>? { return allowedTypes }
        fun getPushToken(): String? { return pushToken }
        fun getCipherKey(): String? { return cipherKey }
        fun getAutoSync(): Boolean { return autoSync }
        fun getDomain(): String { return domain }
        fun getAppVersion(): String? { return appVersion }
        fun getCachePath(): String? { return cachePath }
        fun getOfflineEnabled(): Boolean { return offlineEnabled }
        fun getMaxFileSize(): Int { return maxFileSize }
        fun getAuthToken(): String? { return authToken }
        fun getApiVersion(): String { return apiVersion }
        fun getServiceName(): String { return serviceName }
        fun getProxyHost(): String? { return proxyHost }
        fun getUserAgent(): String { return userAgent }
        fun getSecure(): Boolean { return secure }
        fun getTrackingEnabled(): Boolean { return trackingEnabled }
        // Each setter returns this so calls can be chained before build().
        fun setCipherKey(cipherKey: String): ImConfigBuilder {
            this.cipherKey = cipherKey; return this
        }
        fun setAppVersion(appVersion: String?): ImConfigBuilder {
            this.appVersion = appVersion; return this
        }
        fun setSecure(secure: Boolean): ImConfigBuilder {
            this.secure = secure; return this
        }
        fun setAuthToken(authToken: String?): ImConfigBuilder {
            this.authToken = authToken; return this
        }
        fun setUserAgent(userAgent: String): ImConfigBuilder {
            this.userAgent = userAgent; return this
        }
        // Each call creates a new ImConfig from the builder's current values.
        fun build(): ImConfig {
            return ImConfig(this)
        }
    }

    /**
     * Defaults for the builder's user agent, service name, domain and API version.
     */
    companion object {
        val productName = "Android IM SDK"
        val serviceName = "im"
        val domain = "zoho.com"
        val apiVersion = "80000"
    }
}
