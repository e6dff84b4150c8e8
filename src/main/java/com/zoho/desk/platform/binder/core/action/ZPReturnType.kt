package com.zoho.desk.platform.binder.core.action

/**
 * The keyboard return key with which an editor was submitted.
 */
enum class ZPReturnType {
    Done
}
