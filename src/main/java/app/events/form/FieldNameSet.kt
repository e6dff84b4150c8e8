/*
 * A string set pre-filled at construction with seven event field names.
 */
package app.events.form

class FieldNameSet : HashSet<String>() {
    init {
        add("teamId")
        add("ownerId")
        add("contactId")
        add("subject")
        add("status")
        add("startTime")
        add("duration")
    }
}
