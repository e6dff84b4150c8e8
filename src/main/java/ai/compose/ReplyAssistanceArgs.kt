package ai.compose

import b60.w1_2
import kotlin.LazyThreadSafetyMode
import x50.b_2
import x50.m_2

@m_2
object ReplyAssistanceArgs {

    /**
     * Concurrent first calls may each build one; the first stored wins.
     */
    private val cachedSerializer: b_2<ReplyAssistanceArgs> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        w1_2("com.zoho.support.ai.view.ReplyAssistanceArgs", ReplyAssistanceArgs, arrayOf())
    }

    fun serializer(): b_2<ReplyAssistanceArgs> = cachedSerializer
}
