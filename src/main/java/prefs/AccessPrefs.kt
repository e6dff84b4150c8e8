package prefs

import com.zoho.support.util.AppUtils
import media.AgentCache

/**
 * Whether the current user has the access that [key] names (e.g. AppConstants.TEXT_SELECTION_KEY):
 * the user's stored flag under the key plus the user's zuid, true when nothing is stored.
 */
fun hasAccess(key: String): Boolean =
    AppUtils.getUserBooleanOrDefault(key + AgentCache.getCurrentUserZuid(), true)
