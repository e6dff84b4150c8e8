package extension

import com.zoho.desk.marketplace.respositorylayer.remote.ZDNetworkInterface
import com.zoho.desk.provider.utils.enableTls12OnPreLollipop
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import sdk.SdkManager

/**
 * Holds the marketplace REST service (the extension endpoints) for the signed-in portal's host.
 * The service is built on first use and built again when the host changes.
 */
class ExtensionRepository private constructor() {

    private var baseUrl: String = ""
    private var service: ZDNetworkInterface? = null

    @Synchronized
    fun service(): ZDNetworkInterface {
        val url = SdkManager.instance.config().baseUrl()
        val current = service
        if (current != null && url == baseUrl) {
            return current
        }
        val created = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .client(enableTls12OnPreLollipop().build())
            .build()
            .create(ZDNetworkInterface::class.java)
        baseUrl = url
        service = created
        return created
    }

    companion object {
        private val repository by lazy { ExtensionRepository() }

        @JvmStatic
        fun getInstance(): ExtensionRepository = repository
    }
}
