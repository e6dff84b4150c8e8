/*
 * Fades a view out to INVISIBLE or GONE, or in to VISIBLE, using the view's property animator. A
 * hide sets alpha back to 1 once the view is hidden.
 */
package com.zoho.support.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewFader {
	/**
	 * While this is false, hide and show keep the animator's current duration instead of applying
	 * animationDuration.
	 */
	private boolean animationEnabled= false;
	private long animationDuration = 300;

	public void hide(final View v, final int state) {
		// Views that are not currently visible, and target states other than INVISIBLE or GONE,
		// are ignored.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (state != View.INVISIBLE && state != View.GONE) {
			return;
		}
		if(animationEnabled){
			v.animate().setDuration(animationDuration);
		}
		v.animate().alpha(0.0f)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Alpha goes back to 1 as the state is applied, and the listener is
							// removed so later animations on this view do not apply the state
							// again.
							v.setAlpha(1.0f);
							v.setVisibility(state);
							v.animate().setListener(null);
						}
					});

	}

	public void show(View v) {
		// A view that is already visible is left alone, so its alpha is not reset to 0.
		if (v.getVisibility() == View.VISIBLE) {
			return;
		}
		// Alpha starts at 0 so the view fades in from transparent.
		v.setAlpha(0.0f);
		v.setVisibility(View.VISIBLE);
		if(animationEnabled){
			v.animate().setDuration(animationDuration);
		}
		v.animate().alpha(1.0f);

	}
}
