package app.core

/**
 * Clears what the analytics core keeps: its event, cross-promotion and feedback rows when the server
 * rejects the data, and everything (but the device's random id and key) when the data centre changed.
 */
interface ConfigLoader {
    suspend fun resetZennonix()

    suspend fun resetIfDCSwitched()
}
