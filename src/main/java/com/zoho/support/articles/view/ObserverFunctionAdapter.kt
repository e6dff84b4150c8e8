/*
 * Wraps a one-argument Kotlin function as a LiveData Observer that hands each changed value to it.
 * Equality and hash code both come from the wrapped function, so two adapters around the same
 * function compare equal.
 */
package com.zoho.support.articles.view

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: Function1<Any?, Unit>):
    Observer<Any?>,   FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter)
            getFunctionDelegate() == other.getFunctionDelegate()
        else
            false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
    override fun onChanged(t: Any?) {
        function(t)
    }
}
