/*
 * Hosts a HandDrawNoteFragment in R.id.scribbleFragment. onCreate fixes the orientation, then adds
 * a fragment built from the launch extras, or after a restore looks up the one the fragment
 * manager recreated. The scribbleFragment field links the other callbacks to it: back presses go
 * to its handleBack, and activity results are forwarded, with a fragment created first if the
 * field is null. On destroy the shared DrawingSettings are cleared, and finish plays a slide
 * animation.
 */
package com.zoho.support.scribble;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.brush.ViewUtils;
import app.brush.DrawingSettings;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;

public class ScribbleActivity extends BaseToolbarActivity {
	
	/**
	 * Null only when no fragment was found after a restore; onActivityResult then creates one.
	 */
	HandDrawNoteFragment scribbleFragment;
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so this transition replaces the default exit animation.
		overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
	}
	@Override
	protected void onNavigationClick(View view) {

	}

	// Locks the activity to the orientation it is currently shown in
	public void applyScreenOrientation() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int deviceRotation = windowManager.getDefaultDisplay().getRotation();
		int screenOrientation = getResources().getConfiguration().orientation;

		// Portrait at rotation 0 or 270 maps to normal portrait, else reverse portrait; landscape
		// at 0 or 90 maps to normal landscape, else reverse landscape. Example: landscape at
		// ROTATION_270 gives reverse landscape. Any other configuration value falls back to
		// landscape.
		int screenOrientationTmp = 1;
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (deviceRotation == Surface.ROTATION_0 || deviceRotation == Surface.ROTATION_270) {
				screenOrientationTmp = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				screenOrientationTmp = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			}
		} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (deviceRotation == Surface.ROTATION_0 || deviceRotation == Surface.ROTATION_90) {
				screenOrientationTmp = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else {
				screenOrientationTmp = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			}
		} else {
			screenOrientationTmp = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}

		setRequestedOrientation(screenOrientationTmp);
	}
	/**
	 * Does nothing when finishing or given null. replace drops any fragment already in the
	 * container, and commitAllowingStateLoss lets the commit run even after state has been saved,
	 * such as from onActivityResult.
	 */
	protected void addFragment(Fragment fragment, int viewId)
	{
		if(isFinishing()||fragment==null)
			return;

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		fragment.setMenuVisibility(true);
		transaction.replace(viewId , fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(scribbleFragment!=null){
			scribbleFragment.onActivityResult(requestCode, resultCode, data);
		}
		else {
			// The field is set in onCreate, from the fragment manager after a restore. If no
			// fragment was found, the first result builds a fragment from the launch extras, adds
			// it, and then passes it the result.
			Bundle extras = getIntent().getExtras();
			scribbleFragment = new HandDrawNoteFragment();
			scribbleFragment.setArguments(extras);
			addFragment(scribbleFragment, R.id.scribbleFragment);
			scribbleFragment.onActivityResult(requestCode,resultCode,data);
		}
	}
	@Override
	public void onBackPressed()
	{
		if(scribbleFragment!=null){
			// While a fragment exists, it alone decides what back does; the default handling is
			// not called.
			scribbleFragment.handleBack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate and before any content is set.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		// Large screens keep the orientation they are in at launch; all others are fixed to
		// portrait.
		if (ViewUtils.isLargeScreen(this)) {
			applyScreenOrientation();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_scribble);
		// On recreation the fragment manager restores the fragment itself. A new one is added only
		// on first creation; after a restore scribbleFragment points at the restored fragment.
		if (savedInstanceState == null) {
			scribbleFragment = new HandDrawNoteFragment();
			scribbleFragment.setArguments(getIntent().getExtras());
			addFragment(scribbleFragment, R.id.scribbleFragment);
		} else {
			scribbleFragment = (HandDrawNoteFragment) getSupportFragmentManager().findFragmentById(R.id.scribbleFragment);
		}

	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		DrawingSettings.clear();
	}
}
