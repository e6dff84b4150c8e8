package com.zoho.vtouch.recyclerviewhelper;

/**
 * [{@link OnLoadMoreListener}] Listener to notify on scrolling.
 */
public interface OnLoadMoreListener {
    /**
     * Called from scrolling once per load cycle, when the threshold is reached.
     */
    void onLoadMore();
}
