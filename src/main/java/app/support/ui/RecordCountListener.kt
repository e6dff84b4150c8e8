package app.support.ui

/** Told the record count of the list on screen (the activity list shows it in the host's title). */
interface RecordCountListener {
    fun updateCount(count: String)
}
