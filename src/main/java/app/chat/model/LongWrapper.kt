/*
 * Wraps a nullable Long, null included, unchanged into a MaxIndex.
 */
package app.chat.model

import app.session3.MaxIndex
import kotlin.jvm.internal.Lambda

internal object LongWrapper : Lambda<MaxIndex>(1), (Long?) -> MaxIndex {
    override fun invoke(value: Long?): MaxIndex = MaxIndex(value)
}
