/*
 * A one-argument function that ignores its argument and always returns null.
 */
package app.genai.compose

import kotlin.jvm.internal.Lambda

public object NullResultLambda : Lambda<Void?>(1), Function1<Any?, Void?> {
    override fun invoke(ignored: Any?): Void? {
        return null
    }
}
