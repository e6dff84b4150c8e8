/*
 * Reduces an id-name pair list to its items, for use as a mapper.
 */
package com.zoho.desk.marketplace

import pairs.IdNamePairList

internal object ResultDataExtractor : Function1<IdNamePairList, Any?> {

    override fun invoke(pairList: IdNamePairList): Any? {
        return pairList.items
    }

}
