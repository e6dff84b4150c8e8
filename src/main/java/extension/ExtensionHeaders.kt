package extension

import com.zoho.desk.provider.utils.addHeaderParams

/**
 * The headers of one extension request: authorization, client headers and the portal's orgId.
 */
internal fun header(authToken: String, headers: HashMap<String, String>?, orgId: String): HashMap<String, Any> =
    HashMap<String, Any>().apply { addHeaderParams(authToken, headers, orgId) }

/**
 * The query of a request for the agent's installations: the caller's parameters plus the location
 * (the screen the widgets are shown on), when one is given.
 */
internal fun withLocation(params: HashMap<String, Any>?, location: String?): HashMap<String, Any> =
    HashMap<String, Any>(params ?: HashMap()).apply { if (location != null) put("location", location) }
