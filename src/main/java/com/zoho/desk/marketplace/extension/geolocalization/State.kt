/*
 * Lists four progress states: not started, running, succeeded or failed.
 */
package com.zoho.desk.marketplace.extension.geolocalization

enum class State{
    YET_TO_START,
    IN_PROGRESS,
    SUCCESS,
    FAILED
}
