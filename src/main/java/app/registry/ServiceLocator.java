/*
 * Holds a singleton instance and a GeoLocalizationRepository fetched once, when the class
 * initializes.
 */
package app.registry;

public final class ServiceLocator {
    public static final ServiceLocator instance = new ServiceLocator();
    public static final GeoLocalizationRepository locationRepository =
            GeoLocalizationRepository.Companion.getInstance();
}
