/*
 * Shows the about screen; the toolbar navigation button, onBack and onClose all just finish the
 * activity.
 */
package com.zoho.support.module.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;

public class AboutActivity extends BaseToolbarActivity {

  @Override
  protected void onNavigationClick(View v) {
    onClose(v);
  }

  public void onBack(View v){
    finish();
  }
  public void onClose(View v){
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must come before setContentView, or requestWindowFeature throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
  }

}
