/*
 * Callbacks a fragment calls on its host activity to set the app bar title and back arrow, run its
 * animation, pop fragments and handle up navigation.
 */
package com.zoho.support.util;

public interface FragmentActivityCommunicator {
    void updateAppBarTitle(String title);
    void setBackArrow();
    void startFragmentAnimation();
    void popFragment();
    void popFragmentImmediate();
    void onUpNavigationPressed();
    void closeBottomBarFromFeeds();
}
