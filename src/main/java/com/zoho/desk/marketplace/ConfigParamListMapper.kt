/*
 * Identity mapper that hands the config param list back unchanged, fitting the mapper slot of
 * executeAsLiveData.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionConfigParamList

internal object ConfigParamListMapper : Function1<ZDExtensionConfigParamList, ZDExtensionConfigParamList> {

    override fun invoke(configParams: ZDExtensionConfigParamList): ZDExtensionConfigParamList {
        return configParams
    }

}
