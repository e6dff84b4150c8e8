/*
 * Declares search event names for many screens, each ending in -search. Getters on INSTANCE exist
 * for ticket search, ticket voice search, department search and ticket-add-template search.
 */
package app.tracking;

public final class SearchEvents {

    private SearchEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String globalSearch = "global_search-search";

    private static String agentSearch = "agent_search-search";

    private static String accountSearch = "account_search-search";

    private static String ticketSearch = "ticket_search-search";

    /**
     * Returns the ticket text-search name. The voice variant below differs from it only by the
     * extra _voice segment.
     */
    public final String getTicketSearch() {
        return ticketSearch;
    }

    private static String templateSearch = "template_search-search";

    private static String ticketVoiceSearch = "ticket_voice_search-search";

    public final String getTicketVoiceSearch() {
        return ticketVoiceSearch;
    }

    private static String departmentSearch = "department_search-search";

    /**
     * Returns the department search name unchanged, as a shared static string.
     */
    public final String getDepartmentSearch() {
        return departmentSearch;
    }

    private static String contactSearch = "contact_search-search";

    private static String productSearch = "product_search-search";

    private static String emailTemplatesSearch = "email_templates_search-search";

    private static String teamSearch = "team_search-search";

    private static String teamAgentSearch = "team_agent_search-search";

    private static String ticketAddTemplateSearch = "ticket_add_template_search-search";

    /**
     * Combines the ticket-add screen with template search, giving a different string from the
     * plain template_search-search value.
     */
    public final String getTicketAddTemplateSearch() {
        return ticketAddTemplateSearch;
    }

    private static String filesAttachmentSearch = "files_attachment_search-search";

    public static final SearchEvents INSTANCE = new SearchEvents();
}
