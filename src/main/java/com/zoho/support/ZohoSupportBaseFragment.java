package com.zoho.support;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

/**
 * The base of the full-screen fragments that bring their own toolbar: initToolbar sets its title,
 * navigation icon and menu, and a tap on the navigation icon reaches onNavigationIconClick, which
 * goes back unless the fragment handles it.
 */
public abstract class ZohoSupportBaseFragment extends ToolbarFragment {

    protected void initToolbar(Toolbar toolbar, String title, int navigationIconRes) {
        initToolbar(toolbar, title, navigationIconRes, -1);
    }

    protected void initToolbar(Toolbar toolbar, String title, int navigationIconRes, int menuRes) {
        setupToolbar(toolbar, title, navigationIconRes, R.string.accessibility_content_nav_back_arrow, menuRes);
    }

    @Override
    protected void onNavigationClick(View v) {
        onNavigationIconClick(v);
    }

    protected void onNavigationIconClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
