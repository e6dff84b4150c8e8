/*
 * Passes an extension storage list through unchanged so it can serve as a mapper for
 * executeAsLiveData.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionStorageList

internal object ExtensionStorageListMapper : Function1<ZDExtensionStorageList, ZDExtensionStorageList> {

    override fun invoke(storageList: ZDExtensionStorageList): ZDExtensionStorageList {
        return storageList
    }

}
