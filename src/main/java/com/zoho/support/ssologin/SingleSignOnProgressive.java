/*
 * Abstract FragmentActivity base that adds no members of its own.
 */
package com.zoho.support.ssologin;

import androidx.fragment.app.FragmentActivity;

public abstract class SingleSignOnProgressive extends FragmentActivity {
}
