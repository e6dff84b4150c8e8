/*
 * Forwards the list with true only when it is non-null and non-empty; otherwise it does nothing.
 */
package com.zoho.desk.asap.asap_community.repositorys

internal class NonEmptyListCallback(private val onNonEmpty: (MutableList<out Any?>, Boolean) -> Unit) : (MutableList<out Any?>?) -> Unit {
    override fun invoke(list: MutableList<out Any?>?) {
        if (list != null && list.isNotEmpty())
            onNonEmpty(list, true)
    }
}
