/*
 * Lists the license names from the hosting OpenSourceLicenseActivity and opens a
 * LicenseDetailFragment for the tapped row. onCreateView finds the ListView, and
 * onActivityCreated, which runs after it, attaches the adapter. The row position is passed as
 * "pos", and the detail fragment uses it as an index into the same licenseNames array.
 */
package com.zoho.support.module.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;

public class LicenseListFragment extends ToolbarFragment{
	ListView licensesList;
	ArrayAdapter licensesAdapter;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		licensesAdapter = new ArrayAdapter(getActivity(),
				R.layout.spinner_dropdown_item,
				((OpenSourceLicenseActivity) getActivity()).licenseNames) {
			// Replaces the license_view container and adds the change to the back stack so Back
			// returns to this list. commitAllowingStateLoss avoids an exception when the tap lands
			// after state has been saved.
			private void openLicenseDetail(int position, View view) {
				LicenseDetailFragment rf = new LicenseDetailFragment();
				Bundle b = new Bundle();
				b.putInt("pos", position);
				rf.setArguments(b);
				getParentFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.license_view, rf, "licenseDetail")
						.commitAllowingStateLoss();
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView,
						parent);
				item.setText((String) getItem(position));
				item.setTextColor(getContext().getResources().getColor(
						R.color.open_source_text_color));
				// The listener is set on every bind so that a recycled row opens the position it
				// now shows.
				item.setOnClickListener(view -> openLicenseDetail(position, view));
				return item;
			}
		};
		licensesList.setAdapter(licensesAdapter);
	}

	@Override
	protected void onNavigationClick(View v) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_open_source_license_list, container, false);
		licensesList = (ListView) view.findViewById(R.id.licenses_list);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.opn_src_license);
	}
}
