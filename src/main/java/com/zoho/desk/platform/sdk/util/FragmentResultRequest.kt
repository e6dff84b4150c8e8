package com.zoho.desk.platform.sdk.util

/**
 * Setting a fragment result, or subscribing to one, on behalf of a binder.
 */
internal abstract class FragmentResultRequest
