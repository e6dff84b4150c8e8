/*
 * Wraps the fragment's onCategoryNodeSelected handler as a one-argument function receiving the
 * chosen CategoryNode.
 */
package com.zoho.support.articles.view

import app.article3.CategoryNode

class CategoryNodeSelectRef(private val receiver: ArticlesListFragment) : Function1<CategoryNode, Unit> {
    override fun invoke(node: CategoryNode) = receiver.onCategoryNodeSelected(node)
}
