/*
 * Builds a Retrofit client for the maps base URL that parses JSON with Gson and returns RxJava 2
 * types, and exposes it through a lazily created shared instance.
 */
package app.registry

import com.zoho.desk.marketplace.extension.geolocalization.data.remote.ZDGoogleNetworkInterface
import com.zoho.desk.provider.utils.enableTls12OnPreLollipop
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class GeoLocalizationService {
    private object Holder {
        val service = GeoLocalizationService()
    }

    companion object{
        val instance: GeoLocalizationService by lazy { Holder.service }
    }
    internal var service: ZDGoogleNetworkInterface
    init {
        // The HTTP client is built first so that every call made through the interface uses its
        // settings.
        val client = enableTls12OnPreLollipop().build()
        // Retrofit requires the base URL to end in a slash, and the interface's endpoint paths
        // resolve relative to it.
        service = Retrofit.Builder()
            .baseUrl("https://maps.googleapis.com/maps/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(ZDGoogleNetworkInterface::class.java)
    }
}
