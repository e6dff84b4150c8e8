package com.zoho.desk.asap.asap_community.fragments;

import com.zoho.desk.asap.common.fragments.DeskBaseFragment;

/**
 * Base of the old community list screens.
 */
public abstract class CommunityBaseFragment extends DeskBaseFragment {

    /** Opens the search again when it was open before the screen was covered. */
    public void checkAndShowSearch() {
        if (isSearchExpanded && searchMenu != null) {
            searchMenu.expandActionView();
        }
    }
}
