package com.zoho.support.articles.view

/**
 * Passes both tab arguments, in the same order, to onSubTabSelected.
 */
class SubTabSelectedRef(private val receiver: ArticleDetailActivity) : (String, Int) -> Unit {
    @Suppress("FunctionName")
    fun onSubTabSelected2(p0: String, p1: Int) {
        receiver.onSubTabSelected(p0, p1)
    }
    override fun invoke(p0: String, p1: Int) = onSubTabSelected2(p0, p1)
}
