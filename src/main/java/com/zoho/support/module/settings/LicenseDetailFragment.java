/*
 * Shows the text of one open-source license chosen by its list position. onCreateView reads the
 * "pos" argument, looks up the display name in the hosting OpenSourceLicenseActivity and starts a
 * loader. The loader builds the text off the main thread, and onLoadFinished hands it to
 * showLicenseText. Positions below the activity's library count are resolved by name to a bundled
 * asset, usually behind a header string; later positions index into the licenseUrls resource
 * array. The host must be OpenSourceLicenseActivity, because the fragment casts its activity to
 * read licenseNames and libraries.
 */
package com.zoho.support.module.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;

import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.util.ViewUtils;

import java.io.IOException;

import androidx.loader.content.Loader;
import androidx.core.text.util.LinkifyCompat;

public class LicenseDetailFragment extends ToolbarFragment implements LoaderManager.LoaderCallbacks {
	/**
	 * Position in the activity's licenseNames array; it stays 0 when the fragment has no
	 * arguments.
	 */
	int licenseIndex;
	String licenseName;
	TextView licenseTextView;

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	public Loader onCreateLoader(int paramInt, Bundle paramBundle) {
		// Passes the library count so the loader can tell bundled entries (index below it) from
		// URL-backed entries (index at or above it).
		return new LicenseTextLoader(getContext(), licenseIndex,((OpenSourceLicenseActivity)getActivity()).libraries.length,licenseName);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showLicenseText(loader,(String)data);
	}

	/**
	 * Loader that returns the license text as a String, or null when a name below the library
	 * count matches no case.
	 */
	static class LicenseTextLoader extends AsyncTaskLoader{

		private final String licenseName;
		private final int libraryCount;
		private int licenseIndex;
		String apacheLicenseFile = "apache-license-2.0.txt";
		String oflLicenseFile = "ofl-license-1.1.txt";

		public LicenseTextLoader(Context context, int licenseIndex,int libraryCount,String libName) {
			super(context);
			this.licenseIndex=licenseIndex;
			this.libraryCount =  libraryCount;
			this.licenseName=libName;
		}

		/**
		 * Appends two newlines so the header forms its own paragraph above the license body.
		 */
		String getHeaderText(int resId) {
			return getContext().getString(resId) + "\n\n";
		}

		/**
		 * Reads a file from the app's third_party_licenses asset folder into a String, and returns
		 * null when the asset cannot be opened or read.
		 */
		String readLicenseAsset(String licenseFileName) {
			try {
				return ViewUtils.readStreamAsString(getContext()
						.getAssets()
						.open("third_party_licenses/" + licenseFileName));
			} catch (IOException e) {
				return null;
			}
		}

		public String loadInBackground() {
			// Example: with 12 libraries, index 3 is resolved by its name in the switch, while
			// index 14 reads offset 2 in the URL arrays below.
			if (licenseIndex < libraryCount) {
				// A switch on a String needs an exact, case-sensitive match, so each case must
				// equal its entry in licenseNames character for character.
				switch (licenseName) {
                    case "Foreground LinearLayout":
                        return  getHeaderText(R.string.foregroundLinearLayout_apache_header)
                                + readLicenseAsset(apacheLicenseFile);

					case "Foreground RelativeLayout":
						return getHeaderText(R.string.foregroundRelativeLayout_apache_header)	+ readLicenseAsset(apacheLicenseFile);

					case "MaterialProgressDrawable":
						return getHeaderText(R.string.materialProgressDrawable_apache_header)
								+ readLicenseAsset(apacheLicenseFile);

					case "NonLockingScrollView":
						return getHeaderText(R.string.nonLockingScrollView_apache_header)
								+ readLicenseAsset(apacheLicenseFile);

					case "ScrimInsetsFrameLayout":
						return getHeaderText(R.string.scrimInsetsFrameLayout_apache_header)
								+ readLicenseAsset(apacheLicenseFile);

					case "Roboto Font":
						return getHeaderText(R.string.roboto_apache_header)
								+ readLicenseAsset(apacheLicenseFile);


					case "Source Sans Pro Font":
						return getHeaderText(R.string.source_sans_pro_ofl_header)
								+ readLicenseAsset(oflLicenseFile);

					case "Lato Font":
						return getHeaderText(R.string.lato_ofl_header)
								+ readLicenseAsset(oflLicenseFile);


					// The Ubuntu license asset is shown without a header string.
					case "Ubuntu Font":
						return readLicenseAsset("ubuntu-font-license.txt");


					case "Exo 2 Font":
						return getHeaderText(R.string.exo_2_ofl_header)
								+ readLicenseAsset(oflLicenseFile);


					case "Roboto Slab Font":
						return getHeaderText(R.string.robotoslab_apache_header)
								+ readLicenseAsset(apacheLicenseFile);


					default:
						return null;

				}
			} else {
				// licenseUrls and artifactCopyRightInfo are read at the same offset, so the two
				// arrays must stay in matching order, with an entry for each position past the
				// library count.
				String[] licenseUrls = getContext().getResources()
						.getStringArray(R.array.licenseUrls);
                return licenseUrls[licenseIndex-libraryCount].endsWith("apache.org/licenses/LICENSE-2.0.txt") ?
                        getContext().getResources().getStringArray(R.array.artifactCopyRightInfo)[licenseIndex-libraryCount]+"\n" + readLicenseAsset(apacheLicenseFile)
                        :licenseUrls[licenseIndex-libraryCount];
            }
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_open_source_license_view, container, false);
		Bundle b = getArguments();
		if (b != null) {
			licenseIndex = b.getInt("pos");
		}
		// The name is read before the loader is created because onCreateLoader and the loader's
		// switch both depend on it.
		licenseName = ((OpenSourceLicenseActivity) getActivity()).licenseNames[licenseIndex];
		licenseTextView = (TextView) view.findViewById(R.id.detailed_license_view);
		// restartLoader drops any earlier loader with id 1, so a reused fragment loads the newly
		// chosen entry. forceLoad is what starts the work, since this AsyncTaskLoader does not
		// override onStartLoading.
		LoaderManager.getInstance(this).restartLoader(1, null,this).forceLoad();
		return view;
	}

	public void onResume() {
		super.onResume();
		// The title is set on each resume so it comes back when the user returns to this fragment.
		getActivity().setTitle(licenseName);
	}

	@Override
	protected void onNavigationClick(View v) {

	}

	public void showLicenseText(Loader datLoader , String licenseContent) {
		licenseTextView.setText(licenseContent);
		// Only text starting with "http", meaning a bare license URL from the loader, is made
		// clickable; full license texts stay plain.
		if (licenseContent.startsWith("http")) {
			LinkifyCompat.addLinks(licenseTextView,
					Linkify.WEB_URLS);
		}
	}
}
