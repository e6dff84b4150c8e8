package com.zoho.desk.platform.sdk.util

/**
 * A permission check or request that a binder asks the screen to make.
 */
internal abstract class AppPermission
