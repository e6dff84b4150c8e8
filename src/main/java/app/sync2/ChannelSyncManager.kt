package app.sync2

/**
 * Provides high-level operations for synchronizing service organization data using channel time (NC) as version identifier.
 */
class ChannelSyncManager (private val dataSource: SyncBridge)  {

    /**
     * Clears all cached data of the data source.
     */
    fun clearCache() {
        dataSource.flush()
    }

    /**
     * Removes data for a service organization.
     *
     * @param serviceOrgId The service organization ID
     */
    fun removeServiceOrg(serviceOrgId: String) {
        dataSource.removeEntry(serviceOrgId)
    }

    /**
     * Retrieves the NC version for channel ID.
     * @param channelId The channel ID
     * @return The NC version for the specified channel ID
     */
    fun getChannelTime(channelId: String): String {
        // Channel times are aliases keyed by channel ID; service-org times are entries keyed by
        // org ID.
        return dataSource.readAlias(channelId)
    }

    /**
     * Checks for updates and fetch the updated data
     * @param serviceOrgId The service organization ID
     */
    suspend fun fetchServiceOrg(serviceOrgId: String): Any? {
        return dataSource.fetchEntry(serviceOrgId)
    }

    /**
     * Checks for updates of a service organization for the given channel.
     * @param serviceOrgId The service organization ID
     */
    suspend fun syncServiceOrg(serviceOrgId: String, channelId: String) {
        // Returns nothing; read the result through the getter methods.
        dataSource.fetchAlias(serviceOrgId, channelId)
    }

    /**
     * Retrieves the local NC version for a service organization.
     */
    fun getServiceOrgTime(serviceOrgId: String): String {
        // Reads the entry store, not the alias store used for channels.
        return dataSource.readEntry(serviceOrgId)
    }

    /**
     * Saves a valid NC version for a service organization.
     */
    fun saveServiceOrgTime(serviceOrgId: String, time: String) {
        // Writes the entry keyed by org ID; channel times for the same org are kept apart.
        dataSource.writeEntry(serviceOrgId, time)
    }

    /**
     * Saves the fetched nc version for channel.
     */
    fun saveChannelTime(channelId: String, time: String) {
        // Writes the alias keyed by channel ID, which getChannelTime reads back.
        dataSource.writeAlias(channelId, time)
    }
}
