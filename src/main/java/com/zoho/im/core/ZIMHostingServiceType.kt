/*
 * Lists the hosting services the SDK can run under, each constant carrying a string value
 * identical to its own name, and turns a service-name string back into a constant through
 * fromServiceName. Lookup goes through valueOf, so it matches the constant name rather than the
 * value property; the two give the same result only while every value stays equal to its name.
 * kotlinx serialization also writes and reads these constants by name by default.
 */
package com.zoho.im.core

import kotlinx.serialization.Serializable

/**
 * Enum defining all supported hosting service types
 * Each enum constant carries its service name as value
 */
@Serializable
enum class ZIMHostingServiceType(val value: String) {
    ZOHO_CRM("ZOHO_CRM"),
    ZOHO_DESK("ZOHO_DESK"),
    ZOHO_BOOKS("ZOHO_BOOKS"),
    ZOHO_BIGIN("ZOHO_BIGIN"),
    ZOHO_VOICE("ZOHO_VOICE"),
    ZOHO_FSM("ZOHO_FSM"),
    TEAM_INBOX("TEAM_INBOX"),
    ZOHO_SALESIQ("ZOHO_SALESIQ"),
    ZOHO_PEOPLE("ZOHO_PEOPLE"),
    ZOHO_RECRUIT("ZOHO_RECRUIT"),
    ZOHO_INVENTORY("ZOHO_INVENTORY"),
    ZOHO_QNTRL("ZOHO_QNTRL"),
    ZOHO_MAIL("ZOHO_MAIL"),
    ZOHO_FORMS("ZOHO_FORMS"),
    SDP_ON_DEMAND("SDP_ON_DEMAND"),
    ZOHO_PROJECTS("ZOHO_PROJECTS"),
    ZOHO_INVOICE("ZOHO_INVOICE"),
    ZOHO_ZIAPLATFORM("ZOHO_ZIAPLATFORM"),
    ZOHO_SUBSCRIPTIONS("ZOHO_SUBSCRIPTIONS"),
    ZOHO_POSAPI("ZOHO_POSAPI"),
    ZOHO_BACKSTAGE("ZOHO_BACKSTAGE"),
    ZOHO_STOREAPI("ZOHO_STOREAPI"),
    ZOHO_EXPENSE("ZOHO_EXPENSE"),
    ZOHO_PAYROLL("ZOHO_PAYROLL"),
    ZOHO_SIGN("ZOHO_SIGN"),
    ZOHO_CAMPAIGN("ZOHO_CAMPAIGN"),
    ZOHO_MARKETING_AUTOMATION("ZOHO_MARKETING_AUTOMATION"),
    ZOHO_ONDC("ZOHO_ONDC"),
    ZOHO_COMMERCE("ZOHO_COMMERCE"),
    ZOHO_SOCIAL("ZOHO_SOCIAL"),
    ZOHO_ACCOUNTANT("ZOHO_ACCOUNTANT"),
    ZOHO_CREATOR("ZOHO_CREATOR"),
    ZOHO_SOCIAL_LEADCHAIN("ZOHO_SOCIAL_LEADCHAIN"),
    ZOHO_KALVI("ZOHO_KALVI"),
    ZOHO_SOLUTION("ZOHO_SOLUTION"),
    SITE_24X7("SITE_24X7"),
    TRANS_MAIL("TRANS_MAIL"),
    ZOHO_CHECKOUT("ZOHO_CHECKOUT"),
    ZOHO_ZIA_AGENTS("ZOHO_ZIA_AGENTS"),
    ZOHO_BUGTRACKER("ZOHO_BUGTRACKER"),
    RETAIL_IQ("RETAIL_IQ"),
    ZOHO_THRIVE("ZOHO_THRIVE"),
    TRAINER_CENTRAL("TRAINER_CENTRAL"),
    ZOHO_CIRRUS("ZOHO_CIRRUS"),
    ZOHO_ERP("ZOHO_ERP"),
    ZOHO_HEALTHAPP("ZOHO_HEALTHAPP"),
    ZOHO_SURVEY("ZOHO_SURVEY"),
    ZOHO_ZENNONIX("ZOHO_ZENNONIX"),
    ZOHO_SOLO("ZOHO_SOLO"),
    SOLOPRENEUR("SOLOPRENEUR");


    companion object {

        // Looks up the constant by its name; unknown names raise an Exception
        fun fromServiceName(serviceName: String): ZIMHostingServiceType {
            try {
                // valueOf is exact and case-sensitive, so "ZOHO_CRM" resolves to ZOHO_CRM while
                // "zoho_crm" or " ZOHO_CRM" falls into the catch.
                return valueOf(serviceName)
            } catch (e: IllegalArgumentException) {
                // The rethrown type is a plain Exception carrying the rejected name in its
                // message, so callers must catch Exception rather than IllegalArgumentException.
                throw Exception("Unsupported service: $serviceName")
            }
        }
    }
}
