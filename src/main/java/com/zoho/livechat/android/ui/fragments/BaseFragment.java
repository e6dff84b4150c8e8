/*
 * Abstract fragment that requires subclasses to handle back presses and network connectivity
 * changes.
 */
package com.zoho.livechat.android.ui.fragments;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract boolean onBackPressed();

    public abstract void onNetworkChange(boolean isConnected);
}
