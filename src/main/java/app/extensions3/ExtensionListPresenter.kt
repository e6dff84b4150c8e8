/*
 * Loads the marketplace extensions for one portal, department and location and routes them to an
 * attached ItemListView. observeItems checks connectivity, builds a ListExtensionsUseCase request
 * and hands it to AttachmentUtils.loadDataInScope. The callback cleans the result and passes it to
 * showExtensions, which either hides the loading state, opens a lone extension directly or shows
 * the list. The extensions field holds the last list given to showExtensions or showItems, and
 * getItems returns it. attachView must run before start, because every view call goes through a
 * nullable reference and start does nothing without a view.
 */
package app.extensions3

import androidx.lifecycle.LifecycleCoroutineScope
import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import app.extensions.Extensions
import app.extensions2.ListExtensionsUseCase
import app.list.ItemListPresenter
import app.list.ItemListView
import app.list.MarketplaceNavigator
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils

class ExtensionListPresenter(
    private val portalId: String,
    private val ownerId: String?,
    private val departmentId: String,
    private val marketplacePosition: ZDExtensionLocation,
    private val singleMode: Boolean
) : ItemListPresenter {

    private var view: ItemListView? = null

    private var extensions: ArrayList<Extensions>? = null

    /**
     * Stores the list before choosing the display, so getItems reflects it even when nothing is
     * shown. With singleMode false, a list of exactly one extension skips the list and is selected
     * at index 0; with singleMode true, the same one-item list is shown as results.
     */
    private fun showExtensions(list: ArrayList<Extensions>?) {
        extensions = list
        if (list == null || list.size == 0) {
            view?.hideLoading()
        } else if (list.size == 1 && !singleMode) {
            view?.onActionSelected(list[0], 0)
        } else {
            view?.showResults(list)
        }
    }

    override fun showItems(extensionsList: ArrayList<*>?) {
        // Keeps only elements that are Extensions in a fresh copy, so a 3-item list holding 2
        // extensions becomes a 2-item list. A null argument leaves extensions null, and
        // showExtensions then only hides loading.
        extensions = extensionsList?.filterIsInstance<Extensions>()?.let { ArrayList(it) }
        showExtensions(extensions)
    }

    override fun getItems(): ArrayList<Extensions>? {
        return extensions
    }

    override fun observeItems(
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        forceRefresh: Boolean
    ): Void? {
        var download = forceRefresh
        val data = HashMap<String, String?>()
        data["departmentId"] = departmentId

        // Exceptions thrown while building or starting the request are shown to the view as the
        // generic error.
        try {
            if (AppUtils.isNetworkConnected()) {
                // A download is requested when forceRefresh is set or when MarketplaceNavigator
                // reports this location as not yet downloaded for the department and portal.
                val requestValue = ListExtensionsUseCase.RequestValues(
                    portalId,
                    departmentId,
                    marketplacePosition,
                    download || MarketplaceNavigator.isLocationNotDownloaded(
                        marketplacePosition,
                        departmentId,
                        portalId
                    )
                )

                AttachmentUtils.loadDataInScope(requestValue, lifecycleCoroutineScope, object : NoOpCallback() {
                    override fun onResult(result: Any?) {
                        val extensionList = result as List<Extensions?>?
                        super.onResult(result)
                        try {
                            if (extensionList == null || extensionList.size == 0) {
                                view?.hideLoading()
                            } else {
                                // Nulls are dropped and duplicates are removed by equality before
                                // display, so [a, null, a] becomes [a], which then counts as a
                                // single extension.
                                showExtensions(ArrayList(extensionList.filterNotNull().distinct()))
                            }
                        } catch (e: Exception) {
                            view?.showError(ErrorCode.UNKNOWN_ERROR)
                        }
                    }

                    override fun onError(errorResult: ErrorResult?) {
                        super.onError(errorResult)
                        if (errorResult != null) {
                            // Only code 403 maps to the permission error; a null error result or
                            // any other code falls back to the generic error.
                            if (errorResult.code == 403) {
                                view?.showError(ErrorCode.PERMISSION_DENIED)
                            } else {
                                view?.showError(ErrorCode.UNKNOWN_ERROR)
                            }
                        } else {
                            view?.showError(ErrorCode.UNKNOWN_ERROR)
                        }
                    }
                })
            } else {
                view?.showError(ErrorCode.NETWORK_UNAVAILABLE)
            }
        } catch (error: ExceptionInInitializerError) {
            view?.showError(ErrorCode.UNKNOWN_ERROR)
        } catch (error: Exception) {
            view?.showError(ErrorCode.UNKNOWN_ERROR)
        }
        // Always returns null; results reach the view only through the callback.
        return null
    }

    override fun attachView(view: ItemListView) {
        this.view = view
    }

    override fun start() {
        view?.let {
            // The view's state live data serves as the coroutine scope, and start never forces a
            // refresh.
            this.observeItems(it.getStateLiveData(), false)
        }
    }

}
