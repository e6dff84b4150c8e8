package com.zoho.desk.asap.common.utils;

/**
 * What a list fragment tells its host: whether a background refresh is running.
 */
public interface DeskFragmentContract {
    void onBGRefresh(boolean isRefreshing);
}
