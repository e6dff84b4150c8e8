package com.zoho.fenritra.entities

/**
 * Enum class representing the priority of Firebase Cloud Messaging (FCM) notifications.
 *
 * @property value Integer representation of the priority.
 */
enum class FCMPriority(val value: Int) {
    /**
     * High priority indicates that the notification is delivered immediately and will wake the device.
     */
    HIGH(1),

    /**
     * Normal priority indicates that the notification may be delayed, depending on device state.
     */
    NORMAL(2),

    /**
     * Unknown priority, represents an undefined state.
     */
    UNKNOWN(0)
}
