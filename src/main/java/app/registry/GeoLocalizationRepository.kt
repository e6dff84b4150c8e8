/*
 * Exposes one lazily created shared repository whose reassignable remote data source defaults to
 * the shared service instance.
 */
package app.registry

class GeoLocalizationRepository {
    var remoteDataSource: GeoLocalizationService = GeoLocalizationService.instance

    private object Holder {
        val repository = GeoLocalizationRepository()
    }

    companion object {
        val instance: GeoLocalizationRepository by lazy { Holder.repository }
    }
}
