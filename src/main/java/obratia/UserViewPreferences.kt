/*
 * Keeps per-user view values in one JSON object, which is stored as a string under a single
 * session preference key and nested by recordId, then ownerId, then module name. Each method reads
 * the whole object, changes it and writes all of it back. registerView creates the path with the
 * value 0, updateViewCount writes only into an owner entry that already exists, and getViewCount
 * reads the value back with -1 as the fallback.
 */
package obratia

import ai.result.ModuleFilter
import org.json.JSONObject
import app.prefs.ErrorReporter
import app.prefs.SessionPrefs

class UserViewPreferences {

    companion object{

        @Volatile private var instance: UserViewPreferences? = null

        /**
         * Double-checked locking: the lock is taken only while no instance exists.
         */
        @JvmStatic fun getInstance() = instance ?: synchronized(this){
            instance ?: UserViewPreferences().also { instance = it }
        }
    }

    /**
     * A missing key gives an empty object, while stored text that is not valid JSON makes
     * JSONObject throw.
     */
    private fun readPreferences() = SessionPrefs.getString("MODULE_VIEW_USER_PREFERENCE")?.let {
        JSONObject(it)
    } ?: JSONObject()

    private fun writePreferences(preferences: JSONObject) = SessionPrefs.putString("MODULE_VIEW_USER_PREFERENCE",preferences.toString())

    /**
     * Registers the filter's module entry in the preference if it is not there yet
     * @param filter used to locate the entry
     * */
    fun registerView(filter: ModuleFilter): Boolean {
        try {
            val preferences = readPreferences()
            // Three cases: no record entry, a record with no owner entry, or both present; a
            // module value that is already there is kept as it is.
            if(preferences.optJSONObject(filter.recordId.toString()) != null){
                if(preferences.optJSONObject(filter.recordId.toString()).optJSONObject(filter.ownerId.toString()) != null){
                    if(!preferences.optJSONObject(filter.recordId.toString()).optJSONObject(filter.ownerId.toString()).has(filter.module.name)){
                        preferences.optJSONObject(filter.recordId.toString()).optJSONObject(filter.ownerId.toString()).put(filter.module.name,0L)
                    }
                }else{
                    val myObject = JSONObject().put(filter.module.name,0L)
                    preferences.optJSONObject(filter.recordId.toString()).put(filter.ownerId.toString(),myObject)
                }
            }else{
                val inside = JSONObject().put(filter.module.name,0L)
                val main = JSONObject().put(filter.ownerId.toString(),inside)
                // For recordId 5, ownerId 9 and module M, this writes {"5":{"9":{"M":0}}}.
                preferences.put(filter.recordId.toString(),main)
            }
            writePreferences(preferences)
            return true
        }catch (e: Exception){
            // Any exception is reported and turned into a false return.
            ErrorReporter.reportMessage("Error while updating User selected view in preference")
        }
        return false
    }

    fun removeView(filter: ModuleFilter?){
        val preferences = readPreferences()
        // A null filter wipes every entry; an ownerId of -1 removes the whole record entry, and
        // any other owner removes only its own subtree.
        if(filter == null){
            writePreferences(JSONObject())
        }else{
            if(filter.ownerId == -1L){
                preferences.remove(filter.recordId.toString())
            }else{
                val filterPref = preferences.optJSONObject(filter.recordId.toString())
                filterPref?.remove(filter.ownerId.toString())
            }
            writePreferences(preferences)
        }
    }

    /**
     * The value is read as a string and parsed, so both the stored 0L and a modifiedAt string
     * work; a missing or non-numeric value gives -1.
     */
    fun getViewCount(filter: ModuleFilter) = readPreferences().optJSONObject(filter.recordId.toString())?.optJSONObject(filter.ownerId.toString())?.optString(filter.module.name, "-1")?.toLongOrNull() ?: -1L

    /**
     * Stores the filter's modified time for its module in the preference
     * @param filter used to locate the entry
     * */
    fun updateViewCount(filter: ModuleFilter): Boolean {
        try {
            val preferences = readPreferences()
            val filterPref= preferences.optJSONObject(filter.recordId.toString())
            // Nothing is created here: if the record or owner entry is missing, the method returns
            // false without writing.
            if(filterPref != null){
                val ownerPref = filterPref.optJSONObject(filter.ownerId.toString())
                if(ownerPref != null) {
                    // Stored as a string, which getViewCount parses back into a Long.
                    ownerPref.put(filter.module.name, filter.modifiedAt.toString())
                    writePreferences(preferences)
                    return true
                }
            }
        } catch (e: Exception) {
            ErrorReporter.reportMessage("Error while updating User selected view in preference")
        }
        return false
    }
}
