/*
 * Base for knowledge-base list screens that adds locale tracking, detail and language-chooser
 * navigation data, and search scope to the portal list binder. On initialize, a locale that
 * differs from the cached one clears the list and restarts paging at index 1.
 */
package com.zoho.desk.asap.kb.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.kb.ZDPortalKB
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.asap.kb.utils.KBCache
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

abstract class KBListBinderBase(c: Context, latestLocale: String) : ZDPortalListBinder(c, ZDPCommonConstants.KB_ID) {
    var c : Context = c
    /**
     * When null, the openArticleDetail bundle carries only the side-menu flag.
     */
    var selectedArticle : KBArticleEntity? = null
    var latestLocale : String = latestLocale
    /**
     * Without an explicit locale, the cached current locale is taken, so the first initialize
     * resets nothing unless the cache changes in between.
     */
    constructor(c: Context) : this(c, KBCache.getInstance().currentLocale(c))

    /**
     * Base navigation items are bound first, then the cache adds its own entries to the same list,
     * which is returned.
     */
    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindTopNavigation(items)
        KBCache.getInstance().addTopNavigation(context, items)
        return items
    }

    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        if ("openArticleDetail" == actionKey) {
            bundle.putBoolean("isHideSideMenu",isHideSideMenu())
            selectedArticle?.let {
                bundle.putString("articleId", it.id)
                bundle.putString("categoryName", screenTitle)
                bundle.putString("articleTitle", it.title)
            }
        } else if ("onLangChoserClick" == actionKey) {
            bundle.putString("menuData", KBCache.getInstance().getMenuData(context))
            bundle.putString("selectedValues", KBCache.getInstance().currentLocale(context))
        }
        return bundle
    }

    /**
     * This runs after super.initialize, so the reset overrides whatever list state the superclass
     * left.
     */
    override fun initialize(bundle: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, listUIHandler: ZPlatformOnListUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(bundle, onSuccess, onFail, listUIHandler, navigationHandler)
        if (latestLocale != KBCache.getInstance().currentLocale(context)) {
            latestLocale = KBCache.getInstance().currentLocale(context)
            currentListData.clear()
            fromIdx = 1
            setLocaleChanged(true)
        }
    }

    fun setSearchCategory(rootCategoryId: String?, categoryId: String?) {
        // GLOABAL clears the search category; CATEGORY uses the root id and SECTION the given
        // category id, each left unchanged when null.
        when (KBCache.getInstance().getSearchScope(context)) {
            ZDPortalKB.SearchScope.GLOABAL -> {
                setCurrentKBSearchCategory(null)
            }
            ZDPortalKB.SearchScope.CATEGORY -> {
                rootCategoryId?.let {
                    setCurrentKBSearchCategory(it)
                }
            }
            ZDPortalKB.SearchScope.SECTION -> {
                categoryId?.let {
                    setCurrentKBSearchCategory(categoryId)
                }
            }
        }
    }


    override fun doPerform(actionKey: String, item: ZPlatformPatternData?) {
        // The language chooser opens a new navigation with the locale menu bundle; every other
        // action goes to the superclass.
        if ("onLangChoserClick" == actionKey) {
            navHandler?.startNavigation(ZPlatformNavigationData.invoke().add()
                .passData(getBundle(actionKey)).build())
        }else{
            super.doPerform(actionKey, item)
        }
    }

}
