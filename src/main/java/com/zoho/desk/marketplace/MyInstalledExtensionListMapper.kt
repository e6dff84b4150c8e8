package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDMyInstalledExtensionList

/**
 * Identity mapper: the installed-extension list is passed on as the same instance.
 */
internal object MyInstalledExtensionListMapper : Function1<ZDMyInstalledExtensionList, ZDMyInstalledExtensionList> {

    override fun invoke(extensionList: ZDMyInstalledExtensionList): ZDMyInstalledExtensionList {
        return extensionList
    }
}
