package app.chat.model

import app.session3.Message
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

internal object MessageRowFactoryD : Lambda<Message>(23), FunctionN<Message> {
    /**
     * Slots 7 and 18 accept Int or Long, since both go through Number.toLong(). Any other type
     * there throws ClassCastException.
     */
    override fun invoke(vararg p1: Any?): Message = Message(
        p1[0]!! as String, p1[1]!! as String,
        p1[2]!! as String, p1[3]!! as String,
        p1[4]!! as String, p1[5]!! as String,
        p1[6]!! as String, (p1[7]!! as Number).toLong(),
        p1[8] as String?, p1[9] as String?,
        p1[10] as String?, p1[11]!! as String,
        p1[12]!! as String, p1[13] as String?,
        p1[14] as String?, p1[15] as String?,
        p1[16] as String?, p1[17] as String?,
        (p1[18]!! as Number).toLong(), p1[19]!! as String,
        p1[20]!! as String, p1[21] as String?,
        p1[22] as String?
    )
}
