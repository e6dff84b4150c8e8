/*
 * Maps each constant to a string key; the constants fall into ticket, form, portal, department,
 * user, database, extension and system groups, and no two share a key.
 */
package com.zoho.desk.marketplace

enum class Property(val key: String) {

    TICKET("ticket"),
    /**
     * Ticket sub-keys are bare field names such as owner and number, with no ticket prefix.
     */
    TICKET_OWNER("owner"),
    TICKET_CONTACT_NAME("contactName"),
    TICKET_ACCOUNT_NAME("accountName"),
    TICKET_NUMBER("number"),
    TICKET_LINK("link"),
    TICKET_ASSIGNEE("assignee"),
    TICKET_COMMENTS("comments"),
    TICKET_THREADS("threads"),
    TICKET_THREAD("thread"),
    TICKET_CONVERSATION("conversation"),
    TICKET_FORM("ticketForm"),
    CONTACT_FORM("contactForm"),
    ACCOUNT_FORM("accountForm"),
    PORTAL("portal"),
    /**
     * Portal and department sub-keys such as name, list and info carry no prefix, so only the
     * constant name shows their group.
     */
    PORTAL_NAME("name"),
    PORTAL_CUSTOM_DOMAIN_NAME("customDomainName"),
    PORTAL_PLAN("plan"),
    DEPARTMENT("department"),
    DEPARTMENT_LIST("list"),
    DEPARTMENT_INFO("info"),
    USER("user"),
    USER_TZ_OFFSET("tzoffset"),
    USER_FULL_NAME("fullName"),
    USER_EMAIL("email"),
    USER_PORTALS("portals"),
    USER_IS_ADMIN("isAdmin"),
    DATABASE("database"),
    /**
     * Extension keys use dotted names, while EXTENSION alone is the plain key extension.
     */
    EXTENSION_CONFIG("extension.config"),
    EXTENSION("extension"),
    EXTENSION_PROFILES("extension.profiles"),
    EXTENSION_DEPARTMENTS("extension.departments"),
    SYSTEM_RENDER_WIDGET("system.renderWidget"),
    EXTENSION_USERS("extension.users"),
    EXTENSION_PERMISSIONS("extension.permissions"),
    EXTENSION_RESOURCE("extension.resource")
}
