/*
 * Bridges ViewPager2 page callbacks to two functions: one receives each newly selected position,
 * the other runs when scrolling returns to idle.
 */
package com.zoho.desk.platform.sdk.ui.classic;

import androidx.viewpager2.widget.ViewPager2;

import com.zoho.desk.platform.sdk.ui.classic.viewpager.PageChangeHandler;
import com.zoho.desk.platform.sdk.ui.classic.viewpager.SaveStateAction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final Function1 pageSelectedAction;
    public final Function0 scrollIdleAction;

    /**
     * Assigning these to Function1 and Function0 fields only compiles because the handler types
     * implement them; neither is null-checked, so a null argument fails on its first callback.
     */
    public PageChangeListener(PageChangeHandler pageSelectedAction, SaveStateAction scrollIdleAction) {
        this.pageSelectedAction = pageSelectedAction;
        this.scrollIdleAction = scrollIdleAction;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // The action runs once scrolling settles, not on every drag.
        if(state == ViewPager2.SCROLL_STATE_IDLE) {
            scrollIdleAction.invoke();
        }
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        // The int position is boxed, since Function1.invoke takes an Object.
        pageSelectedAction.invoke(position);
    }
}
