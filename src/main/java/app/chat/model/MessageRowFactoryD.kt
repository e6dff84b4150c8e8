/*
 * Creates a Message from a 23-element value array, using the same slot layout as the other
 * MessageRowFactory variants.
 */
package app.chat.model

import app.session3.Message
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

internal object MessageRowFactoryD : Lambda<Message>(23), FunctionN<Message> {
    /**
     * Each !! throws NullPointerException on null before its cast runs; a non-null value of the
     * wrong type throws ClassCastException, and the nullable text slots pass null straight
     * through.
     */
    override fun invoke(vararg values: Any?): Message = Message(
        values[0]!! as String, values[1]!! as String,
        values[2]!! as String, values[3]!! as String,
        values[4]!! as String, values[5]!! as String,
        values[6]!! as String, (values[7]!! as Number).toLong(),
        values[8] as String?, values[9] as String?,
        values[10] as String?, values[11]!! as String,
        values[12]!! as String, values[13] as String?,
        values[14] as String?, values[15] as String?,
        values[16] as String?, values[17] as String?,
        (values[18]!! as Number).toLong(), values[19]!! as String,
        values[20]!! as String, values[21] as String?,
        values[22] as String?
    )
}
