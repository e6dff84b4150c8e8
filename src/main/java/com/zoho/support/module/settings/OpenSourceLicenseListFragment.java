/*
 * Lists open source components as clickable labels and asks the host activity to show the full
 * license of the one tapped. onCreateView gets the activity as the communicator, inflates the
 * layout and then registers this fragment as click listener on all thirteen labels. onClick maps
 * each label's view id to a fixed title string and passes it to showDetailedLicense. The host
 * decides how a title leads to license text and where it is shown.
 */
package com.zoho.support.module.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportBaseFragment;

public class OpenSourceLicenseListFragment extends ZohoSupportBaseFragment implements View.OnClickListener {

    /**
     * Taken from the host activity in onCreateView; clicks are ignored while it is null.
     */
    OpenSourceLicenseListClickCommunicator communicator;
    /**
     * Kept so setListenersForLayout can look up the labels after inflation.
     */
    View inflatedView;

    @Override
    protected void onNavigationIconClick(View v) {
    }

    @Override
    public void onClick(View v) {
        if (communicator != null) {
            // The switch has no default, so a click from any view not listed here does nothing.
            switch (v.getId()) {
                case R.id.exo_font_label:
                    communicator.showDetailedLicense("Exo2 Font");
                    break;
                case R.id.source_sans_font_label:
                    communicator.showDetailedLicense("Source Sans Pro Font");
                    break;
                case R.id.proxima_nova_font_label:
                    communicator.showDetailedLicense("Proxima Nova Font");
                    break;
                case R.id.roboto_slab_font_label:
                    communicator.showDetailedLicense("Roboto Slab Font");
                    break;
                case R.id.ubuntu_font_label:
                    communicator.showDetailedLicense("Ubuntu Fonts");
                    break;
                case R.id.lato_font_label:
                    communicator.showDetailedLicense("Lato Fonts");
                    break;
                case R.id.foreground_layout_label:
                    communicator.showDetailedLicense("Foreground Relative Layout");
                    break;
                case R.id.nonlocking_scroll_view_label:
                    communicator.showDetailedLicense("NonLocking Scroll View");
                    break;
                case R.id.material_progress_drawable_label:
                    communicator.showDetailedLicense("Material Progress Drawable");
                    break;
                case R.id.foreground_linear_label:
                    communicator.showDetailedLicense("Foreground Linear Layout");
                    break;
                case R.id.scriminisets_frame_layout_label:
                    communicator.showDetailedLicense("ScrimInSetsFrameLayout");
                    break;
                case R.id.rootbeer_label:
                    communicator.showDetailedLicense("Rootbeer");
                    break;
                case R.id.flexbot_layout_label:
                    communicator.showDetailedLicense("Flexbot Layout");
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the host activity implements
        // OpenSourceLicenseListClickCommunicator.
        communicator = (OpenSourceLicenseListClickCommunicator) getActivity();
        inflatedView = inflater.inflate(R.layout.fragment_open_source_license_list, container, false);
        // Must run after inflation, since it reads the labels from inflatedView.
        setListenersForLayout();
        return inflatedView;
    }

    /**
     * Registers the same thirteen label ids that onClick handles; a new label needs an entry both
     * here and in the switch.
     */
    private void setListenersForLayout() {
        inflatedView.findViewById(R.id.exo_font_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.roboto_slab_font_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.source_sans_font_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.proxima_nova_font_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.lato_font_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.ubuntu_font_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.foreground_layout_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.nonlocking_scroll_view_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.material_progress_drawable_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.foreground_linear_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.scriminisets_frame_layout_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.rootbeer_label).setOnClickListener(this);
        inflatedView.findViewById(R.id.flexbot_layout_label).setOnClickListener(this);
    }

    /**
     * Implemented by the host activity; the title is one of the fixed strings from onClick.
     */
    public interface OpenSourceLicenseListClickCommunicator {
        void showDetailedLicense(String title);
    }
}
