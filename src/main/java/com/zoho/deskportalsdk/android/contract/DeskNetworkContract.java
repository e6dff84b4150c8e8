/*
 * Single callback that reports whether the network is available.
 */
package com.zoho.deskportalsdk.android.contract;

public interface DeskNetworkContract {
    void onNetworkStateChanged(boolean networkAvailable);
}
