package ai.compose

import b60.w1_2
import kotlin.LazyThreadSafetyMode
import x50.b_2
import x50.m_2

@m_2
object GenerateContentScreenArgs {

    private val cachedSerializer: b_2<GenerateContentScreenArgs> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        w1_2("com.zoho.support.ai.view.GenerateContentScreenArgs", GenerateContentScreenArgs, arrayOf())
    }

    /**
     * Every call after the first returns that same lazily built instance.
     */
    fun serializer(): b_2<GenerateContentScreenArgs> = cachedSerializer
}
