package network

import android.content.Context
import com.zoho.support.util.AppConstants

/**
 * The SDK's network state: the application context, and the payload-encryption handler that the
 * app registers (setEncryptionHandler) once payload encryption is set up.
 */
class NetworkManager private constructor() {

    val context: Context?
        get() = AppConstants.instance?.applicationContext

    @Volatile
    var apiClient: ApiClient? = null
        private set

    /** True once an encryption handler is registered. */
    val isEncryptionEnabled: Boolean
        get() = apiClient != null

    fun setEncryptionHandler(handler: ApiClient) {
        apiClient = handler
    }

    companion object {
        private val manager by lazy { NetworkManager() }

        @JvmStatic
        fun getInstance(): NetworkManager = manager
    }
}
