/*
 * Adapts a plain Kotlin function into a LiveData Observer. Equality and hashing follow the wrapped
 * function.
 */
package com.zoho.support.customers.view.detail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<U>(private val function:(U)->Unit):Observer<U>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(u: U) {
        u.let(function)
    }

    /**
     * Two wrappers of the same function compare equal, so a later removal using a new wrapper of
     * that function can match the one registered earlier.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

}
