package com.zoho.support.articles.view

/** Gives every lazy list item the same (null) content type. */
object NullLazyKey : (Any?) -> Nothing? {
    /**
     * Returning null for every item gives all items one shared content type.
     */
    override fun invoke(value: Any?) = null
}
