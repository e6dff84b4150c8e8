/*
 * Names the extra and saved-state key that holds the accumulated active time.
 */
@file:JvmName("UserInteractionTrackingActivityKt")

package com.zoho.support.timeentry.view

const val USER_ACTIVE_TIME = "userActiveTime"
