package presenter

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        /**
         * Wrappers around the same function compare equal, so a new wrapper can match one already
         * registered.
         */
        override fun equals(other: Any?): Boolean =
                if (other is Observer<*> && other is FunctionAdapter)
                    function == other.getFunctionDelegate()
                else
                    false

        override fun getFunctionDelegate(): Function<*> = function

        /**
         * The hash follows the wrapped function to stay consistent with equals.
         */
        override fun hashCode(): Int = function.hashCode()

        override fun onChanged(value: Any?) { function(value) }
    }
