package com.zoho.desk.asap.common.databinders

/**
 * Function type that takes a single content string and returns nothing.
 */
internal typealias UpdateTicketFailCallback = (content: String) -> Unit
