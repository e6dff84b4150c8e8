package com.zoho.support.util

/** The field and picklist localization helper (CustomFieldUtil) under the name the lists and forms import. */
typealias ModuleDataUtils = CustomFieldUtil
