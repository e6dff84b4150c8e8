/*
 * Lets the list binder's sub-list check be passed wherever a no-argument callback is expected.
 */
package com.zoho.desk.asap.asap_community.databinders

class CategoriesSubListCheck(val binder: CategoriesListBinder) : Function0<Unit> {
    override fun invoke() {
        binder.checkAndInsertSubList()
    }

}
