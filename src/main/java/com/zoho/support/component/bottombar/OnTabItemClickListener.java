/*
 * Callback for a tap on a bottom-bar TabItem, receiving the tapped tab.
 */
package com.zoho.support.component.bottombar;

public interface OnTabItemClickListener {
    void onTabItemClicked(TabItem item);
}
