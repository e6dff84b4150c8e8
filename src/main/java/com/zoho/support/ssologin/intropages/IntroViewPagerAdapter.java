/*
 * Supplies five intro slides to a pager, building a new IntroPageFragment for each position from 0
 * to 4.
 */
package com.zoho.support.ssologin.intropages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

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
        // Five pages, matching positions 0 to 4 in IntroPageFragment.
        return 5;
    }
}
