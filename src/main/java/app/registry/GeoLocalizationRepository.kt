package app.registry

class GeoLocalizationRepository {
    /**
     * Reuses the shared service instead of building a second Retrofit client.
     */
    var service: GeoLocalizationService = GeoLocalizationService.instance

    private object Holder {
        val repository = GeoLocalizationRepository()
    }

    companion object {
        val instance: GeoLocalizationRepository by lazy { Holder.repository }
    }
}
