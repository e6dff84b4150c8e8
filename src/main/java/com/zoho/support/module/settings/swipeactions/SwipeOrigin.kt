/*
 * Three constants naming ticket list contexts: classic, search and contact.
 */
package com.zoho.support.module.settings.swipeactions

enum class SwipeOrigin { TICKET_CLASSIC_LIST, TICKET_SEARCH_LIST, CONTACT_TICKET_LIST }
