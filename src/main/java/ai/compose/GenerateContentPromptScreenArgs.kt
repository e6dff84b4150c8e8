package ai.compose

import b60.w1_2
import kotlin.LazyThreadSafetyMode
import x50.b_2
import x50.m_2

@m_2
object GenerateContentPromptScreenArgs {

    /**
     * Threads may race this initializer without locking; all then share the first stored value.
     */
    private val cachedSerializer: b_2<GenerateContentPromptScreenArgs> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        w1_2("com.zoho.support.ai.view.GenerateContentPromptScreenArgs", GenerateContentPromptScreenArgs, arrayOf())
    }

    fun serializer(): b_2<GenerateContentPromptScreenArgs> = cachedSerializer
}
