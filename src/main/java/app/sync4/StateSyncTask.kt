package app.sync4

/** Syncs the analytics SDK's state (updates, engagements, crashes, logs, remote config). */
interface StateSyncTask {
    /** False when the module is off or the sync stopped early. */
    suspend fun sync(): Boolean
}
