/*
 * Used when elevation is not supported: the ImageView icon stands in as the main button, so the
 * rotations SpeedDialFling runs turn the icon, and only the icon's image resource is changed here.
 */
package com.zoho.evvevel.universalfab;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

class IconOnlyLayoutStrategy extends FlingLayoutStrategy {

    private ImageView fab;

    IconOnlyLayoutStrategy(RecyclerView recyclerView, FloatingActionButton fab, ImageView icon, View menuLayout){
        super(recyclerView, fab, icon, menuLayout);

        this.fab = icon;
    }

    @Override
    View getFab() {
        return fab;
    }

    /**
     * These layout calls leave the views exactly as inflated in this variant.
     */
    @Override
    void setMenuPadding(int left, int top, int right, int bottom) {

    }

    @Override
    void setBottomMargin(int margin) {

    }

    @Override
    void setFabElevation(float elevation) {

    }

    @Override
    void setFabIcon(int icon) {
        fab.setImageResource(icon);
    }

    @Override
    void setFabMargins(int right, int bottom) {
    }
}
