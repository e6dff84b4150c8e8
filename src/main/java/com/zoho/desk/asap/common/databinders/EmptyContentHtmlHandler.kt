package com.zoho.desk.asap.common.databinders

/**
 * Function type that takes a content string and an html string.
 */
internal typealias EmptyContentHtmlHandler = (content: String, html:String) -> Unit
