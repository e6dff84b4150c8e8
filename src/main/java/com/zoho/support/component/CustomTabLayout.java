/*
 * TabLayout that gives each newly added tab's text the medium font. After the superclass inserts
 * the tab, it finds the tab's view in the tab strip and sets the typeface on each direct TextView
 * child.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zoho.evvevel.resources.FontManager;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTab(TabLayout.Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        ViewGroup childView = (ViewGroup) getChildAt(0);
        if (childView != null) {
            // The tab strip is the layout's first child and holds tab views by position, so a tab
            // added at index 2 is the strip's third child.
            ViewGroup tabContainers = (ViewGroup) childView.getChildAt(tab.getPosition());
    
            if (tabContainers != null) {
                int count = tabContainers.getChildCount();
                for(int i=0; i< count;i++) {
                    View child = tabContainers.getChildAt(i);
                    if(child instanceof TextView){
                        ((TextView)child).setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
                    }
                }
            }
        }

    }

}
