/*
 * Hides a footer layout while the soft keyboard is open and shows it again once the keyboard
 * closes. A global layout listener on the activity's content view measures, on each layout pass,
 * how much shorter the content is than the root view. A large gap fades the target out once, and a
 * small gap fades it in.
 */
package com.zoho.deskportalsdk.android.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zoho.deskportalsdk.R;

public class PoweredbyHide {
    /**
     * Shared by every layout pass, so the fade-out starts only on the first pass with the keyboard
     * up.
     */
    boolean keyboardShown = false;


    public void hideOnKeyboardShow(final Activity activity, final LinearLayout target) {

        final View top = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        top.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {


                        if (target == null) {
                            return;
                        }

                        // The heights are in pixels: a 1920 px root over 1100 px of content gives
                        // 820, which is above 300, so the keyboard branch runs.
                        int heightDiff = top.getRootView()
                                .getHeight() - top.getHeight();
                        if (heightDiff > 300) { // a large height difference means the soft keyboard is open


                            if (keyboardShown == false) {

                                Animation animFadein = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                                        R.anim.desk_fade_out);
                                animFadein.setDuration(0);
                                target.startAnimation(animFadein);

                            }

                            keyboardShown = true;

                        } else {
                            Animation animFadein = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                                    R.anim.desk_fade_in);
                            target.startAnimation(animFadein);
                            animFadein.setDuration(0);
                            keyboardShown = false;

                        }


                        // Runs after the animation on each pass, so with this setting off the
                        // target stays GONE whatever the keyboard does.
                        if (!DeskUtil.isPoweredByEnabled()) {
                            target.setVisibility(View.GONE);
                        }


                    }
                });

    }

}
