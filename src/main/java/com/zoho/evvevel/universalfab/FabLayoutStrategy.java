/*
 * Applies the main-button layout operations to a real FloatingActionButton, for the case where
 * DimensionUtils reports elevation support. SpeedDialFling calls these methods while it sets up
 * and animates whatever getFab returns. Menu padding, the list's bottom margin, elevation, icon
 * and margins all go to the views captured in the constructor.
 */
package com.zoho.evvevel.universalfab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

class FabLayoutStrategy extends FlingLayoutStrategy {

    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private View menuView;
    private Context context;

    FabLayoutStrategy(Context context, RecyclerView recyclerView, FloatingActionButton fab, ImageView icon, View menuLayout){
        super(recyclerView, fab, icon, menuLayout);

        this.context = context;
        this.recyclerView = recyclerView;
        this.fab = fab;
        this.menuView = menuLayout;
    }

    @Override
    View getFab() {
        return fab;
    }

    @Override
    void setMenuPadding(int left, int top, int right, int bottom) {
        // Only the right value is used, reduced by DimensionUtils.dpToPx(context, 2.0f); left, top
        // and bottom padding are forced to zero.
        menuView.setPadding(0, 0, (int)right-DimensionUtils.dpToPx(context,2.0f), 0);
    }

    @Override
    void setBottomMargin(int margin) {
        // The cast requires the list's parent to be a FrameLayout; the margin is written into the
        // existing params object.
        FrameLayout.LayoutParams recyclerLp = (FrameLayout.LayoutParams)recyclerView.getLayoutParams();
        recyclerLp.bottomMargin = margin;
    }

    @Override
    void setFabElevation(float elevation) {
        fab.setElevation(elevation);
    }

    @Override
    void setFabIcon(int icon) {
        fab.setImageResource(icon);
    }

    @Override
    void setFabMargins(int right, int bottom) {
        // The same FrameLayout rule holds for the button; setLayoutParams reapplies the params,
        // including any gravity the caller wrote into them first.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)fab.getLayoutParams();
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
        fab.setLayoutParams(lp);
    }
}
