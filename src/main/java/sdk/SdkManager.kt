package sdk

import com.zoho.support.util.AppUtils
import com.zoho.support.util.ZDeskAPIHandler

/**
 * The desk SDK's connection settings: the REST base URL of the signed-in portal's host, and the
 * User-Agent and x-zoho-service values that every SDK request carries. They come from the app, as
 * the knowledge-base service's settings do.
 */
class SdkManager private constructor() {

    fun config(): SdkConfig = SdkConfig

    companion object {
        @JvmStatic
        val instance: SdkManager by lazy { SdkManager() }
    }
}

object SdkConfig {
    /** Ends in "/", as Retrofit needs of a base URL. */
    fun baseUrl(): String = "https://" + ZDeskAPIHandler.instance.getHostName() + "/"

    fun userAgent(): String = AppUtils.getUserAgent()

    fun serviceName(): String = "deskMobile"
}
