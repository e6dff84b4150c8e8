/*
 * Reports a successful load with its items and whether it was a load-more.
 */
package com.zoho.desk.platform.sdk.util

internal data class ViewSuccessLoadMore(val data: List<Any?>, val isLoadMore: Boolean) : DataResult()
