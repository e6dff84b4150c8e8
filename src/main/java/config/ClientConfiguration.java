package config;

/**
 * The packages of the sign-in services that a session payload names by service id 0, 1 and 2 (the
 * same packages as the sign-in config's package modes 1, 2 and 3).
 */
public class ClientConfiguration {

    private static final String[] PACKAGES = {"in.nic.noneauth", "in.gov.oneauth", "in.gov.oneauth.niclabs"};

    public static String getPackageName(int serviceId) {
        return PACKAGES[serviceId];
    }
}
