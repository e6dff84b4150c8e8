/*
 * No-argument callback that runs the binder's checkAndInsertSubList each time it is invoked.
 */
package com.zoho.desk.asap.kb.databinders

internal class CategoriesSubListInserter(private val binder: CategoriesListBinder) : () -> Unit {
    override fun invoke() = binder.checkAndInsertSubList()
}
