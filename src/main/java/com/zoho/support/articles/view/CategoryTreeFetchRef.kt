/*
 * Wraps the fragment's fetchCategoryTree method as a one-argument function, passing the given
 * CategoryNode straight through.
 */
package com.zoho.support.articles.view

import app.article3.CategoryNode

class CategoryTreeFetchRef(private val receiver: ArticlesListFragment) : Function1<CategoryNode, Unit> {
    override fun invoke(node: CategoryNode) = receiver.fetchCategoryTree(node)
}
