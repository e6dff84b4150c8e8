package com.zoho.desk.platform.sdk.util

import com.zoho.desk.platform.sdk.provider.BinderProvider

internal class BinderCache(private val prepareBinder: BinderProvider) {

    /**
     * HashMap is unsynchronized and keeps no defined key order.
     */
    private val binders = HashMap<String, Any>()

}
