/*
 * Adapts the activity's onSubTabSelected to a (String, Int) -> Unit value, forwarding the tab tag
 * and index unchanged.
 */
package com.zoho.support.articles.view

class SubTabSelectedRef(private val receiver: ArticleDetailActivity) : (String, Int) -> Unit {
    @Suppress("FunctionName")
    fun onSubTabSelected(tag: String, index: Int) {
        receiver.onSubTabSelected(tag, index)
    }
    override fun invoke(tag: String, index: Int) = onSubTabSelected(tag, index)
}
