package com.zoho.desk.provider.utils

/**
 * State of one API request as the marketplace reports it: NONE before it starts, RUNNING while it
 * waits for its answer, then SUCCESS or FAILED.
 */
enum class ZDAPIStatus {
    NONE,
    RUNNING,
    SUCCESS,
    FAILED
}
