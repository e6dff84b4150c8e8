package com.zoho.im.core.base.domain.repository

/**
 * Enum class representing different types of data access operations.
 *
 * @property doGetLocalData Indicates whether to retrieve data locally
 * @property doGetRemoteData Indicates whether to retrieve data remotely
 */
enum class DataAccessType(
    val doGetLocalData: Boolean,
    val doGetRemoteData: Boolean
) {
    // data is taken from cache and from remote
    LOCAL_AND_REMOTE(true, true),

    // data is taken only from remote
    REMOTE_ONLY(false, true),

    // data is taken only from cache
    LOCAL_ONLY(true, false)
}
