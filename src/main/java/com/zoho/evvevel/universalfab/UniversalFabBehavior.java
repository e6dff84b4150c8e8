/*
 * Keeps the attached view clear of a Snackbar inside a CoordinatorLayout by shifting it up as the
 * snackbar slides in.
 */
package com.zoho.evvevel.universalfab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

public class UniversalFabBehavior extends CoordinatorLayout.Behavior<View> {

    public UniversalFabBehavior(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // The value is never positive, so the view only moves up: a 120 px snackbar at
        // translationY 120 gives 0, at 40 gives −80, and fully shown gives −120.
        float translationY = Math.min(0,
                dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);

        // When elevation is unsupported and the snackbar's x equals its own width, it has been
        // shifted right by its full width, so the view animates back to its resting position.
        if (!DimensionUtils.supportsElevation() &&dependency.getX() == dependency.getWidth()) {
            ViewCompat.animate(child).translationY(0f);
        }

        // Returning true tells the CoordinatorLayout that the child's position changed.
        return true;
    }
}
