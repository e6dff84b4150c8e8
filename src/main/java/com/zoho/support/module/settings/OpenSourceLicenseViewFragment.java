/*
 * Shows one license's full text, read from the licenseText argument. With no arguments it shows an
 * empty string.
 */
package com.zoho.support.module.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;

public class OpenSourceLicenseViewFragment extends ZohoSupportBaseFragment {

    /**
     * Starts empty so the view shows nothing when no arguments were set.
     */
    String license = "";

    @Override
    protected void onNavigationIconClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_source_licnese_view, container, false);
        Bundle args = getArguments();
        if (args != null)
            license = args.getString("licenseText");
        ((TextView) view.findViewById(R.id.detailed_license_view)).setText(license);
        return view;
    }
}
