/*
 * Carries the two event names tied to portal restrictions, both ending in change_portal, and
 * returns them through INSTANCE's getters.
 */
package app.tracking;

public final class ChangePortalEvents {
    public static final int VERSION = 8;
    public static final ChangePortalEvents INSTANCE = new ChangePortalEvents();
    private static String portalsRestrictedPortal = "portals_restricted_portal-change_portal";
    /**
     * Differs from the field above only before the hyphen, so both land in the same category.
     */
    private static String appRestrictionChangePortal = "app_restriction_change_portal-change_portal";

    private ChangePortalEvents() {}

    public final String getPortalsRestrictedPortal() {
        return portalsRestrictedPortal;
    }

    public final String getAppRestrictionChangePortal() {
        return appRestrictionChangePortal;
    }

}
