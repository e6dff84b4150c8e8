/*
 * Hands callers the main FloatingActionButton while the icon view stays internal; only package
 * code, such as SpeedDialFling.getMainFab, can construct one.
 */
package com.zoho.evvevel.universalfab;

import android.widget.ImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainFabHandle {

    private ImageView icon;
    private FloatingActionButton fab;

    MainFabHandle(FloatingActionButton fab, ImageView icon){
        this.fab = fab;
        this.icon = icon;
    }

    public FloatingActionButton getFab(){
        return fab;
    }

}
