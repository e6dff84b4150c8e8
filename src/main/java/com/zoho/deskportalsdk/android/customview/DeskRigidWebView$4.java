/*
 * Runs a 600 ms fade-in of the held web view from transparent to opaque, keeps the end state, and
 * sets its alpha to 1.
 */
package com.zoho.deskportalsdk.android.customview;

import android.view.animation.AlphaAnimation;

class DeskRigidWebView$4 implements Runnable {
    DeskRigidWebView webView;

    @Override
    public void run() {
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(600);
        anim.setFillAfter(true);

        webView.startAnimation(anim);
        webView.setAlpha(1f);


    }
}
