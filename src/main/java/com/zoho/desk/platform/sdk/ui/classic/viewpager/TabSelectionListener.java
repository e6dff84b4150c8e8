/*
 * Restyles tabs as the selection moves: the newly selected tab gets selectedItem's style and the
 * tab losing selection gets unselectedItem's, both through TabLayoutUtils with the same binding
 * state. A null item skips that restyle, leaving the tab as it was, and reselecting a tab changes
 * nothing.
 */
package com.zoho.desk.platform.sdk.ui.classic.viewpager;

import com.google.android.material.tabs.TabLayout;
import com.zoho.desk.platform.proto.ZPlatformUIProto;
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final ZPlatformUIProto.ZPItem selectedItem;
    public final ComponentBindingState listener;
    public final ZPlatformUIProto.ZPItem unselectedItem;

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        if(selectedItem != null) {
            TabLayoutUtils.applyTabStyle(selectedItem, tab, listener);
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        if(unselectedItem != null) {
            TabLayoutUtils.applyTabStyle(unselectedItem, tab, listener);
        }
    }

    /**
     * The two items are null-checked at each callback, while listener goes to TabLayoutUtils as
     * given.
     */
    public TabSelectionListener(ZPlatformUIProto.ZPItem selectedItem, ComponentBindingState listener, ZPlatformUIProto.ZPItem unselectedItem) {
        super();
        this.selectedItem = selectedItem;
        this.listener = listener;
        this.unselectedItem = unselectedItem;
    }
}
