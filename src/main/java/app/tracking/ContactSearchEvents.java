/*
 * Tells contact searches apart by where they start, a form view or the contact module, using the
 * shared contact_search category.
 */
package app.tracking;

public final class ContactSearchEvents {
    public static final int VERSION = 8;
    public static final ContactSearchEvents INSTANCE = new ContactSearchEvents();
    private static String fromFormview = "from_formview-contact_search";
    private static String fromContactModule = "from_contact_module-contact_search";

    private ContactSearchEvents() {}

    public final String getFromFormview() {
        return fromFormview;
    }

    public final String getFromContactModule() {
        return fromContactModule;
    }

}
