/*
 * Keeps the current portal, request department and related settings in app preferences through
 * ViewUtils, and exposes them both as getter functions and as properties that call those getters.
 * Portal ids are written under two keys and read from the newer key first. Numeric variants turn a
 * missing or non-numeric id into 0. The department permission check reads a string set stored per
 * portal, and copyPreferences moves a separate preference file into the default preferences.
 */
package app.prefs

import android.content.Context
import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.parser.DisplayFieldParser
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ViewUtils
import org.json.JSONObject
import android.preference.PreferenceManager

object SessionPrefs {
    fun getCurrentPortalId(): String? {
        // The older "portalid" key is read only when "current_Selected_Portal_Id" is null;
        // setCurrentPortal writes the same value to both.
        return ViewUtils.getStringPref("current_Selected_Portal_Id") ?: ViewUtils.getStringPref("portalid")
    }
    fun getCurrentPortalIdOrDefault(defaultValue: String): String = getCurrentPortalId() ?: defaultValue
    /**
     * A missing or non-numeric id gives 0, for example "42" becomes 42 and "abc" becomes 0, which
     * isZeroId then reports as zero.
     */
    fun getCurrentPortalIdLong(): Long = getCurrentPortalId()?.toLongOrNull() ?: 0L
    fun getCurrentPortalName(): String? = ViewUtils.getStringPref("current_Selected_Portal_Name")

    fun setCurrentPortal(portalId: String?, portalName: String?) {
        ViewUtils.setAppString("portalid", portalId)
        ViewUtils.setAppString("current_Selected_Portal_Id", portalId)
        ViewUtils.setAppString("current_Selected_Portal_Name", portalName)
    }

    fun setCurrentPortalName(portalName: String?) {
        ViewUtils.setAppString("current_Selected_Portal_Name", portalName)
    }

    fun getRequestDepartmentId(): String? = ViewUtils.getStringPref("requestDepartmentID")

    fun setRequestDepartment(departmentId: String?, departmentName: String?) {
        ViewUtils.setAppString("requestDepartmentID", departmentId)
        ViewUtils.setAppString("requestDepartmentName", departmentName)
    }

    fun setConfigString(configString: String, key: String) {
        ViewUtils.setAppString(key, configString)
    }

    fun setMode(mode: String, key: String) {
        ViewUtils.setAppString(key, mode)
    }

    fun getDisplayFieldConfig(key: String): DisplayElementContainer.Config? {
        val jsonStr = ViewUtils.getStringPref(key) ?: return null
        // A stored string that is not valid JSON makes the JSONObject constructor throw
        // JSONException; only a missing key returns null.
        return DisplayFieldParser.parseConfig(JSONObject(jsonStr))
    }

    /** Read-only when the agent is not associated with the department of the current portal. */
    fun getDepartmentPermissions(departmentId: String?): Boolean =
        ViewUtils.getStringSetPref("associatedDepartmentIds_" + getCurrentPortalId())?.contains(departmentId) != true

    fun getRequestDepartmentIdLong(): Long = getRequestDepartmentId()?.toLongOrNull() ?: 0L

    fun getRequestDepartmentName(): String? = ViewUtils.getStringPref("requestDepartmentName")

    /**
     * Only an id stored exactly as "0" counts as none; a missing id becomes an empty string
     * through orEmpty and so returns false.
     */
    fun isRequestDepartmentNone(): Boolean = isZeroIdString(getRequestDepartmentId().orEmpty())

    /** The same values as the getters above, for callers that read them as properties. */
    @get:JvmName("currentPortalIdValue") val currentPortalId: String? get() = getCurrentPortalId()
    /**
     * The JvmName annotations give these getters JVM names that do not clash with the
     * same-signature getX functions above.
     */
    @get:JvmName("currentPortalIdLongValue") val currentPortalIdLong: Long get() = getCurrentPortalIdLong()
    @get:JvmName("currentPortalNameValue") val currentPortalName: String? get() = getCurrentPortalName()
    @get:JvmName("requestDepartmentIdValue") val requestDepartmentId: String? get() = getRequestDepartmentId()
    @get:JvmName("requestDepartmentIdLongValue") val requestDepartmentIdLong: Long get() = getRequestDepartmentIdLong()
    @get:JvmName("requestDepartmentNameValue") val requestDepartmentName: String? get() = getRequestDepartmentName()
    @get:JvmName("isRequestDepartmentNoneValue") val isRequestDepartmentNone: Boolean get() = isRequestDepartmentNone()

    fun putString(key: String, value: String) = ViewUtils.setAppString(key, value)

    fun getStringOrDefault(key: String, defaultValue: String): String = ViewUtils.getAppStringPref(key, defaultValue)

    fun getString(key: String): String? = ViewUtils.getStringPref(key)

    fun putBoolean(key: String, value: Boolean) = ViewUtils.setAppBoolean(key, value)

    fun getBoolean(key: String, default: Boolean): Boolean = ViewUtils.getBooleanPref(key, default)

    fun getUserAssigneeId(orgId: String, email: String?): String {
        // The per-organisation key, for example "userAssigneeId_7" for orgId "7", wins; otherwise
        // a non-empty email is used as the preference key with an empty default, and with no email
        // the result is empty.
        return ViewUtils.getStringPref("userAssigneeId_" + orgId)
            ?: if (!email.isNullOrEmpty()) ViewUtils.getAppStringPref(email, "") else ""
    }

    /**
     * Compares against an empty default, so a null portalId is never counted as current.
     */
    fun isCurrentPortal(portalId: String?): Boolean = getCurrentPortalIdOrDefault("") == portalId

    fun clearRequestDepartment() = setRequestDepartment(null, null)

    fun clearPortal() = setCurrentPortal(null, null)

    fun clearAssociatedDepartments(portalId: String?) {
        clearPortal()
        // The key is built by string concatenation, so a null portalId removes
        // "associatedDepartmentIds_null", the same key getDepartmentPermissions reads when no
        // portal is stored.
        ViewUtils.removePreference("associatedDepartmentIds_" + portalId)
    }

    fun removeKeys(vararg keys: String) {
        for (key in keys) {
            ViewUtils.removePreferences(key)
        }
    }

    /**
     * Only the exact string "0" matches, so null, "" and "00" all give false.
     */
    fun isZeroIdString(value: String?): Boolean = "0" == value

    fun isZeroId(value: Long?): Boolean = value == 0L

    // Moves every entry of the named preference file into the default preferences, then clears that file.
    fun copyPreferences(context: Context, preferenceName: String) {
        // Entries go into the default preferences of the app context held in AppConstants, while
        // the source file is opened from the context passed in.
        val editor = PreferenceManager.getDefaultSharedPreferences(AppConstants.appContext).edit()
        val oldPrefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        val allEntries = oldPrefs.all
        // An empty source file leaves both files untouched.
        if (allEntries.isNotEmpty()) {
            // Each entry keeps its key and overwrites any value the default preferences already
            // hold under it; elements of a set that are not strings are dropped.
            for ((key, value) in allEntries) {
                // String, Boolean, Int, Long, Float and string-set values are copied.
                when (value) {
                    is String -> editor.putString(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
                }
            }
            editor.apply()
            // The source is cleared only after the copies are applied; both writes are applied
            // asynchronously.
            oldPrefs.edit().clear().apply()
        }
    }
}
