/*
 * Names the switch to each top-level module, from tickets through settings, with one string per
 * module under the module_change category. Getters on INSTANCE return the static text.
 */
package app.tracking;

public final class ModuleChangeEvents {
    public static final int VERSION = 8;
    public static final ModuleChangeEvents INSTANCE = new ModuleChangeEvents();
    private static String moduleTickets = "module_tickets-module_change";
    private static String moduleContacts = "module_contacts-module_change";
    private static String moduleAccounts = "module_accounts-module_change";
    private static String moduleNotifications = "module_notifications-module_change";
    /**
     * Short module key im, used as it stands before the hyphen.
     */
    private static String moduleIm = "module_im-module_change";
    private static String moduleFeeds = "module_feeds-module_change";
    private static String moduleSettings = "module_settings-module_change";

    private ModuleChangeEvents() {}

    public final String getModuleTickets() {
        return moduleTickets;
    }

    public final String getModuleContacts() {
        return moduleContacts;
    }

    public final String getModuleAccounts() {
        return moduleAccounts;
    }

    public final String getModuleNotifications() {
        return moduleNotifications;
    }

    public final String getModuleIm() {
        return moduleIm;
    }

    public final String getModuleFeeds() {
        return moduleFeeds;
    }

    public final String getModuleSettings() {
        return moduleSettings;
    }

}
