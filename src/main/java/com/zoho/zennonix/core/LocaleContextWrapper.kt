package com.zoho.zennonix.core

import android.content.Context
import android.content.ContextWrapper
import android.os.LocaleList

/**
 * A ContextWrapper that wraps the context with a custom locale
 */
class LocaleContextWrapper(context: Context) : ContextWrapper(context) {

    /**
     * A companion object that provides a way to create a new instance of LocaleContextWrapper
     */
    companion object {
        fun wrapWithLocale(context: Context): ContextWrapper {
            var tempContext = context
            // When no locale is set, the context is wrapped with its configuration unchanged.
            ZennonixModule.locale?.let {
                val configuration = tempContext.resources.configuration
                val localeList = LocaleList(it)
                // This changes the default locale list for the whole process, not only for this
                // context.
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                tempContext = tempContext.createConfigurationContext(configuration)
            }
            return LocaleContextWrapper(tempContext)
        }
    }
}
