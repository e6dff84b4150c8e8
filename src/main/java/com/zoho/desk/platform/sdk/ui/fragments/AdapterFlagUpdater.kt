package com.zoho.desk.platform.sdk.ui.fragments

/**
 * Updates whether more items are available, hiding the loader when there are none.
 */
internal class AdapterFlagUpdater(private val fragment: BottomSheetFragment) : Function1<Boolean, Unit> {
    override fun invoke(booleanValue: Boolean) {
        fragment.listAdapter?.apply {
            // With no more items, a visible loader is hidden before hasMore is cleared; nothing
            // happens without an adapter.
            if (!booleanValue && this.loaderShown) {
                setLoaderVisible(false)
            }
            hasMore = booleanValue
        }
    }
}
