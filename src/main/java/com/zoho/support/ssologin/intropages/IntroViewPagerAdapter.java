package com.zoho.support.ssologin.intropages;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Each page's fragment comes from IntroPageFragment.newInstance, keyed by pager position.
 */
public class IntroViewPagerAdapter extends FragmentPagerAdapter {
    public IntroViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return IntroPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Must match the five POSITION_ constants in IntroPageFragment; any other position gets no
        // text.
        return 5;
    }
}
