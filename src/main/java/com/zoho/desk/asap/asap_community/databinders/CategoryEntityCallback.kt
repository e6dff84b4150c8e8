/*
 * Wraps a CategoryParentResolver as a function of a community category entity and forwards each
 * category to it unchanged.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity

class CategoryEntityCallback(private val callback : CategoryParentResolver) : Function1<CommunityCategoryEntity, Unit> {
    override fun invoke(category: CommunityCategoryEntity) {
        callback.invoke(category)
    }

}
