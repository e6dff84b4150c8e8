package com.zoho.support.module.settings;

import android.os.Bundle;
import android.view.View;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;

/**
 * The open-source licences screen opened from the privacy settings. LicenseListFragment lists
 * licenseNames in license_view and opens LicenseDetailFragment there; positions below
 * libraries.length are the bundled libraries whose licence LicenseDetailFragment picks by name.
 */
public class OpenSourceLicenseActivity extends BaseToolbarActivity {

    final String[] libraries = {"Foreground LinearLayout", "Foreground RelativeLayout", "MaterialProgressDrawable",
            "NonLockingScrollView", "ScrimInsetsFrameLayout", "Roboto Font", "Source Sans Pro Font", "Lato Font",
            "Ubuntu Font", "Exo 2 Font", "Roboto Slab Font"};
    final String[] licenseNames = libraries;

    @Override
    protected void onNavigationClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_license);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.license_view, new LicenseListFragment()).commit();
        }
    }
}
