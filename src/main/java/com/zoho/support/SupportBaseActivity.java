package com.zoho.support;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/**
 * The base of the plain toolbar screens (agent picker, snippets): a BaseToolbarActivity that hands
 * the content view to onViewReady once it is set, sets the common toolbar up when showsToolbar()
 * says so, and goes back on the navigation icon.
 */
public abstract class SupportBaseActivity extends BaseToolbarActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (showsToolbar()) {
            Toolbar toolbar = findViewById(R.id.common_toolbar);
            if (toolbar != null) {
                setupToolbarWithNavigation(toolbar, String.valueOf(getTitle()), R.drawable.ic_menu_back_arrow,
                        R.string.accessibility_content_nav_back_arrow);
            }
        }
        onViewReady(findViewById(android.R.id.content));
    }

    /** The content view is set. */
    protected void onViewReady(View view) {
    }

    /** Whether setContentView sets up the layout's common toolbar. */
    protected boolean showsToolbar() {
        return false;
    }

    /** The title of the screen's toolbar. */
    public void setToolbarTitle(String toolbarTitle) {
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(toolbarTitle);
        }
    }

    /** A toolbar with the back icon and a menu. */
    protected void setupToolbar(@NonNull Toolbar toolbar, @NonNull String title, int navIconResId, int menuResId) {
        setupToolbarWithMenu(toolbar, title, navIconResId, R.string.accessibility_content_nav_back_arrow, menuResId);
    }

    @Override
    protected void onNavigationClick(@NonNull View view) {
        onBackPressed();
    }
}
