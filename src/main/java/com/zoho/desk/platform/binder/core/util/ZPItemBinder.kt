package com.zoho.desk.platform.binder.core.util

import com.zoho.desk.platform.binder.core.ZPCoreBinder

/**
 * A binder that backs one item of a screen (a list, tab, page or web view) and is handed to it
 * through ZPDataItem.datasource.
 */
interface ZPItemBinder : ZPCoreBinder
