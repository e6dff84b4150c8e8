/*
 * Lists five ticket fields, such as webUrl and team, each paired with its string key.
 */
package com.zoho.desk.marketplace

enum class Ticket(val key: String) {
    
    ASSIGNEE("assignee"), CONTACT("contact"), TICKET_NUMBER("ticketNumber"), WEB_URL("webUrl"), TEAM("team");
    
}
