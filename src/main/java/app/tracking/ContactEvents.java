/*
 * Keeps the analytics event names for contact screens as string constants and returns them through
 * getters on one shared instance. Each value is an event name, a hyphen and a group tag, so
 * "contact_edit-Contact" reads as event "contact_edit" in group "Contact".
 */
package app.tracking;

public final class ContactEvents {
    /**
     * Built before the string fields below are set; that order works because the empty constructor
     * reads nothing and each getter reads its field only when called.
     */
    public static final ContactEvents INSTANCE = new ContactEvents();

    private static String viewInCrm = "view_in_crm-Contact";

    private static String contactDetailView = "contact_detail_view-Contact";

    private static String contactTicketList = "contact_ticket_list-Contact";

    private static String  addContactFromContactList= "add_contact_from_contact_list-Contact";

    private static String contactCustomerHappiness = "contact_customer_happiness-Contact";

    private static String contactEdit = "contact_edit-Contact";

    private static String contactDelete = "contact_delete-Contact";

    private static String contactMassDelete = "contact_mass_delete";

    private static String contactMassImWhatsapp = "contact_mass_im_whatsapp";

    private static String contactMultiSelectEnabled = "contact_multi_select_enabled";

    /**
     * Private and empty, so no other code can build a second instance, and creating INSTANCE sets
     * up no state.
     */
    private ContactEvents() {
    }

    public final String getAddContactFromContactList() {
        return addContactFromContactList;
    }

    public final String getContactCustomerHappiness() {
        return contactCustomerHappiness;
    }

    public final String getContactDelete() {
        return contactDelete;
    }

    public final String getContactDetailView() {
        return contactDetailView;
    }

    public final String getContactEdit() {
        return contactEdit;
    }

    public final String getContactMassDelete() {
        return contactMassDelete;
    }

    public final String getContactMassImWhatsapp() {
        return contactMassImWhatsapp;
    }

    public final String getContactTicketList() {
        return contactTicketList;
    }

    public final String getViewInCrm() {
        return viewInCrm;
    }

    public static final int SIZE = 8;
}
