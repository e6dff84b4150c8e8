/*
 * A shared action that does nothing, for callers that need a callback.
 */
package com.zoho.desk.asap.asap_tickets.databinders

val NoOpAction: () -> Unit = { }
