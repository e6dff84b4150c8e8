package com.zoho.desk.platform.binder.core

import com.zoho.desk.platform.binder.core.handlers.ZPPagingViewHandler

/**
 * pageCount has no default and must be implemented; initialPageIndex defaults to 0.
 */
interface ZPPagingView : ZPCoreBinder, ZPRendering{

    /**
     * Empty by default, so overriding is optional.
     */
    fun onPagingViewHandler(pagingViewHandler: ZPPagingViewHandler){

    }

    /*
    * The total number of pages the view can have.
    * */
    val pageCount: Int

    /*
    * The page index that should be shown first.
    * */
    val initialPageIndex: Int
        get() = 0
}
