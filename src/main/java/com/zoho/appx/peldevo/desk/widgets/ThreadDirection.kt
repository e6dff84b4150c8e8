/*
 * Whether a thread is incoming (IN) or outgoing (OUT).
 */
package com.zoho.appx.peldevo.desk.widgets

enum class ThreadDirection {
    IN, OUT
}
