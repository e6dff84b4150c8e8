package app.logs

/** The logger module's switch and the upload of its stored logs. */
interface LogsManager {
    fun isEnabled(): Boolean

    fun setEnabled(enabled: Boolean)

    suspend fun flushLogs()

    suspend fun uploadLogs()
}
