/*
 * Builds string cache keys from URIs: android.resource URIs get a suffix from the current
 * configuration, and any other URI uses its text alone.
 */
package app.uricache

import android.content.ContentResolver
import android.net.Uri
import util.ConfigurationUtils
import request.RequestContext

class UriCacheKeyFactory : CacheKeyFactory {
    fun buildKey(uri: Uri, requestContext: RequestContext): String {
        // Resource URIs resolve differently per configuration, so it becomes part of the key.
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$uri-${ConfigurationUtils.configurationKey(requestContext.context.resources.configuration)}"
        } else {
            "$uri"
        }
    }

    override fun createKey(data: Any, requestContext: RequestContext): String {
        // A data value that is not a Uri makes the cast throw ClassCastException.
        return buildKey(data as Uri, requestContext)
    }
}
