package com.zoho.support;

import android.view.View;

/**
 * The base of the screens that keep their own action bar (contacts details, ticket notification
 * settings): a BaseSupportActivity whose subclasses name their navigation-icon handler.
 */
public abstract class ZohoSupportBaseActivity extends BaseSupportActivity {

    /** The navigation icon of the screen's action bar was tapped. */
    protected abstract void onNavigationIconClick(View view);
}
