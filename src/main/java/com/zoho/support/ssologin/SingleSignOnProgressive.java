package com.zoho.support.ssologin;

import android.support.v4.app.FragmentActivity;

/**
 * Empty abstract base on FragmentActivity that declares no members of its own.
 */
public abstract class SingleSignOnProgressive extends FragmentActivity {
}
