/*
 * Exposes one event name, passwordEnhancement_diversion-scope_enhancement, through the getter on
 * INSTANCE. Unlike most values in these holders, its action part uses camel case.
 */
package app.tracking;

public final class ScopeEnhancementEvents {

    private ScopeEnhancementEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String passwordEnhancementDiversion = "passwordEnhancement_diversion-scope_enhancement";

    public final String getPasswordEnhancementDiversion() {
        return passwordEnhancementDiversion;
    }

    public static final ScopeEnhancementEvents INSTANCE = new ScopeEnhancementEvents();
}
