/*
 * Connects each fragment's app bar to EdgeToEdgeUtils once its view exists, and offers helpers
 * that set a toolbar's title, font, navigation icon, menu and scroll flags. onViewCreated uses the
 * subclass's target, otherwise the AppBarLayout around common_toolbar, and skips the call when
 * neither is found.
 */
package com.zoho.support;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.evvevel.resources.FontManager;

import app.locale2.EdgeToEdgeUtils;

public abstract class ToolbarFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Prefer the subclass's target, else the AppBarLayout holding the common toolbar
        View target = getAppBarTarget(view);
        if (target == null) {
            View toolbar = view.findViewById(R.id.common_toolbar);
            if (toolbar != null && toolbar.getParent() instanceof AppBarLayout) {
                target = (View) toolbar.getParent();
            }
        }

        if (target != null) {
            EdgeToEdgeUtils.attachToolbar(view, target);
        }
    }

    /**
     * Return the app-bar view passed to EdgeToEdgeUtils.attachToolbar, or null to use
     * the default lookup (the AppBarLayout parent of R.id.common_toolbar).
     */
    protected View getAppBarTarget(View root) {
        return null;
    }

    protected void setToolbarTitle(Toolbar toolbar, String title) {
        // -1 in the icon and menu slots means none, so this sets only the title and its font.
        setToolbarWithNavIcon(toolbar, title, -1, -1);
    }

    protected void setToolbarWithNavIcon(Toolbar toolbar, String title, int iconRes, int contentDescRes) {
        setupToolbar(toolbar, title, iconRes, contentDescRes, -1);
    }

    protected void setupToolbar(Toolbar toolbar, String title, int iconRes, int contentDescRes, int menuRes) {
        toolbar.setTitle(title);
        // Only the first TextView child in child order gets the regular font; the loop stops
        // there.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                break;
            }
        }
        // The click listener and content description are set only with an icon, so
        // onNavigationClick fires only on toolbars given one.
        if (iconRes != -1) {
            toolbar.setNavigationIcon(iconRes);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
            toolbar.setNavigationContentDescription(contentDescRes);
        }
        if (menuRes != -1) {
            toolbar.inflateMenu(menuRes);
        }
    }

    protected void setToolbarScrollFlags(Toolbar toolbar, int scrollFlags) {
        // The cast needs the toolbar to be a direct child of an AppBarLayout; otherwise it throws
        // ClassCastException.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(scrollFlags);
    }

    protected abstract void onNavigationClick(View v);
}
