/*
 * Adds, removes, shows and hides views with alpha fades, all sharing one optional duration. Each
 * method returns at once and finishes its work as the animation runs.
 */
package com.zoho.support.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

	private long mDuration;
	/**
	 * mDuration is applied only when this is true, which setDuration sets for non-negative values;
	 * otherwise the animator's own duration is used.
	 */
	private boolean mDurationSet = false;

	public ViewUtil(){
		mDuration = 300;
	}

	public void setDuration(long duration){
		if(duration >= 0){
			mDurationSet = true;
			mDuration = duration;
		}
	}

	/**
	 * Removal happens in onAnimationEnd; alpha is restored to 1 so the view is visible if added
	 * again, and the listener is cleared so later animations do not remove it again.
	 */
	public void remove(final View view){
		if(view.getParent() instanceof ViewGroup){
			final ViewGroup parent = (ViewGroup) view.getParent();
			if (mDurationSet)
				view.animate().setDuration(mDuration);
			view.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					parent.removeView(view);
					view.setAlpha(1.0f);
					view.animate().setListener(null);
				}
			});
		}
	}

	public void add(View view,ViewGroup parent){
		add(view, parent, parent.getChildCount());
	}

	/**
	 * A view that already has a parent is left unchanged; otherwise it is inserted fully
	 * transparent and faded in.
	 */
	public void add(View view,ViewGroup parent, int index){
		if(view.getParent() == null){
			view.setAlpha(0.0f);
			parent.addView(view,index);
			if (mDurationSet)
				view.animate().setDuration(mDuration);
			view.animate().alpha(1.0f);
		}
	}

	/**
	 * Only a visible view is hidden; after the fade alpha goes back to 1 so a later show or direct
	 * visibility change displays it normally.
	 */
	public void hide(final View view, final int visibility){
		if(view.getVisibility() == View.VISIBLE){
			// only GONE or INVISIBLE are accepted as target visibility
			if(visibility == View.GONE || visibility == View.INVISIBLE){
				if (mDurationSet)
					view.animate().setDuration(mDuration);
				view.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						view.setAlpha(1.0f);
						view.setVisibility(visibility);
						view.animate().setListener(null);
					}
				});
			}
		}
	}

	/**
	 * Starting from alpha 0 before making the view visible avoids a frame drawn at full opacity.
	 */
	public void show(View view){
		if(view.getVisibility() != View.VISIBLE){
			view.setAlpha(0.0f);
			view.setVisibility(View.VISIBLE);
			if (mDurationSet)
				view.animate().setDuration(mDuration);
			view.animate().alpha(1.0f);
		}
	}

}
