/*
 * Turns an index into a mapped item: invoking it with i applies mapper to items[i], so an
 * out-of-range i throws.
 */
package com.zoho.support.articles.view

class IndexedItemMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    fun getItem(i: Int): Any? = mapper(items[i])

    override fun invoke(i: Int): Any? = getItem(i)
}
