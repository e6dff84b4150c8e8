/*
 * Defines the operations SpeedDialFling performs on its main button, so that one subclass can
 * target a FloatingActionButton and another a plain ImageView.
 */
package com.zoho.evvevel.universalfab;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

abstract class FlingLayoutStrategy {
    /**
     * Stores nothing; each subclass keeps the views it needs.
     */
    FlingLayoutStrategy(RecyclerView recyclerView, FloatingActionButton fab, ImageView icon, View menuLayout){}

    abstract View getFab();

    abstract void setMenuPadding(int left, int top, int right, int bottom);

    abstract void setBottomMargin(int margin);

    abstract void setFabElevation(float elevation);

    abstract void setFabIcon(int icon);

    abstract void setFabMargins(int right, int bottom);
}
