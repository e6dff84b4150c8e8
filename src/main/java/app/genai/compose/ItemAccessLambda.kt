/*
 * Returns transform applied to list[index]. invoke accepts the index as any Number and converts it
 * with toInt.
 */
package app.genai.compose

import kotlin.jvm.internal.Lambda

public class ItemAccessLambda(
    private val transform: Function1<Any?, Any?>,
    private val list: List<Any?>,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    fun getItem(index: Int): Any? {
        return transform(list[index])
    }

    override fun invoke(index: Any?): Any? {
        return getItem(
            (index as Number).toInt(),
        )
    }
}
