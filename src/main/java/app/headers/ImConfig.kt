package app.headers

/** IM SDK configuration, built with [ImConfig.ImConfigBuilder]. */
class ImConfig(
    val authToken: String?,
    /** The user agent; also names the IM database when not blank. */
    val productName: String,
    val cipherKey: String?,
    val appVersion: String?,
    val serviceName: String,
    val apiVersion: String,
    val secure: Boolean,
    /** The largest attachment accepted, in bytes. */
    val maxFileCount: Int,
    val cachePath: String?,
    val autoSync: Boolean,
    val offlineEnabled: Boolean,
    val domain: String,
    /** When set, only attachments whose path is in this list are accepted. */
    val allowedFileTypes: ArrayList<*>?,
    val proxyHost: String?,
    val trackingEnabled: Boolean,
    val pushToken: String?,
    /** The FileProvider authority that shared attachment files are exposed through. */
    val authority: String?,
    /** The folder under Downloads/Pictures/Movies that saved attachments go to. */
    val subFolder: String?,
    /** A folder that replaces the default attachment cache folder. */
    val customAttachmentDir: String?,
    val isDebugMode: Boolean,
    /** Shown when an attachment is larger than [maxFileCount]; none is shown when null. */
    val fileLimitMessage: String?,
    /** Shown when an attachment's type is not allowed; none is shown when null. */
    val typeErrorMessage: String?
) {
    /** The same authority as [authority], under the name the attachment screens read. */
    val fileProviderAuthority: String? get() = authority

    /** Copies the builder's values. */
    private constructor(b: ImConfigBuilder) : this(
        authToken = b.getAuthToken(),
        productName = b.getUserAgent(),
        cipherKey = b.getCipherKey(),
        appVersion = b.getAppVersion(),
        serviceName = b.getServiceName(),
        apiVersion = b.getApiVersion(),
        secure = b.getSecure(),
        maxFileCount = b.getMaxFileSize(),
        cachePath = b.getCachePath(),
        // Handed on by position: the builder's offline value is the one read as autoSync.
        autoSync = b.getOfflineEnabled(),
        offlineEnabled = b.getAutoSync(),
        domain = b.getDomain(),
        allowedFileTypes = b.getAllowedTypes(),
        proxyHost = b.getProxyHost(),
        trackingEnabled = b.getTrackingEnabled(),
        pushToken = b.getPushToken(),
        authority = b.getAuthority(),
        subFolder = b.getSubFolder(),
        customAttachmentDir = b.getCustomAttachmentDir(),
        isDebugMode = b.getDebugMode(),
        fileLimitMessage = b.getFileLimitMessage(),
        typeErrorMessage = b.getTypeErrorMessage()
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
        private var authority: String? = null
        private var subFolder: String? = null
        private var customAttachmentDir: String? = null
        private var debugMode: Boolean = false
        private var fileLimitMessage: String? = null
        private var typeErrorMessage: String? = null
        fun getAuthority(): String? { return authority }
        fun getSubFolder(): String? { return subFolder }
        fun getCustomAttachmentDir(): String? { return customAttachmentDir }
        fun getDebugMode(): Boolean { return debugMode }
        fun getFileLimitMessage(): String? { return fileLimitMessage }
        fun getTypeErrorMessage(): String? { return typeErrorMessage }
        fun setAuthority(authority: String?): ImConfigBuilder {
            this.authority = authority; return this
        }
        fun setSubFolder(subFolder: String?): ImConfigBuilder {
            this.subFolder = subFolder; return this
        }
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
