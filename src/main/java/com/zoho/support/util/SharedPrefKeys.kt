/*
 * Holds fixed preference and configuration strings in companion objects of abstract classes, read
 * through static-style getters without creating instances.
 */
package com.zoho.support.util

abstract class SharedPrefKeys {
    companion object {
        private val sharedDepartmentsKey = "isSharedDepartmentsDownloaded"

        fun getSharedDepartmentsKey() = sharedDepartmentsKey
    }

    abstract class NotificationEvents {
        companion object {

            /**
             *  The triggering event names
             */
            private val eventNames = arrayOf(
                    "onEveryRequestCreate",
                    "onTaskReminder"
            )

            /**
             * Returns the array itself, so writing to an element changes it for every other
             * caller.
             */
            fun getEventNames()= eventNames
        }
    }

    abstract class AppIdentifiers {

        companion object {
            /**
             * App ids
             */
            private val appIds = arrayOf("YOUR_APP_ID")

            fun getAppIds() = appIds
        }
    }
}
