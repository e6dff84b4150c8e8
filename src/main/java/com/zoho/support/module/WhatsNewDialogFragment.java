/*
 * Builds a "what's new" alert dialog from three strings (title, top description, bottom
 * description) stored in the fragment's arguments by newInstance. The title decides the mode: when
 * it equals the privacy-settings title resource, the dialog cannot be cancelled and shows one
 * button that opens PrivacySettingsActivity; otherwise it can be cancelled and shows a "got it"
 * button plus the same go-to-settings button. getCustomView builds the body and, in privacy mode,
 * swaps in the privacy image, centres the text and hides the top description. onStart then
 * stretches the positive button to full width. Both modes write false to a per-user preference
 * flag.
 */
package com.zoho.support.module;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.module.settings.PrivacySettingsActivity;
import com.zoho.support.util.AppUtil;

public class WhatsNewDialogFragment extends DialogFragment {

    /**
     * Prefix of the per-user preference key; the stored USER_ZUID value, or an empty string when
     * none is stored, is appended, so each user gets a separate flag.
     */
    private static final String PRIVACY_SETTINGS_PREF_NAME = "isPrivacySettingsShownForFirstTime";
    /**
     * Filled from the arguments in onCreateDialog and again in getCustomView, and read in onStart;
     * a missing "title" argument leaves it null, and the equals calls then throw a
     * NullPointerException.
     */
    String title;

    /**
     * The strings go into the arguments Bundle rather than fields, so the framework restores them
     * when it recreates the fragment.
     */
    public static WhatsNewDialogFragment newInstance(String title, String descriptionTop, String descriptionBottom) {
        WhatsNewDialogFragment fragment = new WhatsNewDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("descriptionTop", descriptionTop);
        args.putString("descriptionBottom", descriptionBottom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a non-cancelable default before the dialog exists; onCreateDialog then sets the
        // final value for the chosen mode.
        this.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // A null title leaves the AlertDialog's own title area empty; the title text is shown
        // inside the custom view instead.
        CharSequence value = null;
        builder.setTitle(value);
        title = getArguments().getString("title");
        // Privacy mode: the flag is cleared only when the user taps the go button.
        if (title.equals(getString(R.string.privacy_setting_whats_new_dialog_title))) {
            this.setCancelable(false);
            builder.setPositiveButton(R.string.privacy_whats_new_dialog_fragment_go_button_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AppUtil.putInUserSharedPreferences(PRIVACY_SETTINGS_PREF_NAME + AppUtil.getSharedPreferences("USER_ZUID", ""), false);
                    Intent intent = new Intent(getActivity(), PrivacySettingsActivity.class);
                    startActivity(intent);
                    // getDialog() can be null once the fragment has lost its dialog, so the cancel
                    // is guarded.
                    if (getDialog() != null)
                        getDialog().cancel();
                }
            });
        } else {
            // In the general mode the flag is cleared as soon as the dialog is built, so only
            // showing this dialog already counts, whichever button is tapped later.
            this.setCancelable(true);
            AppUtil.putInUserSharedPreferences(PRIVACY_SETTINGS_PREF_NAME + AppUtil
                    .getSharedPreferences("USER_ZUID", ""), false);
            // Positive button only closes the dialog; the negative button repeats the privacy
            // path: clear the flag, open settings, cancel.
            builder.setPositiveButton(getResources().getString(R.string.whats_new_got_it), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            })
                    .setNegativeButton(R.string.privacy_whats_new_dialog_fragment_go_button_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtil.putInUserSharedPreferences(PRIVACY_SETTINGS_PREF_NAME + AppUtil.getSharedPreferences("USER_ZUID", ""), false);
                            Intent intent = new Intent(getActivity(), PrivacySettingsActivity.class);
                            startActivity(intent);
                            if (getDialog() != null)
                                getDialog().cancel();
                        }
                    });
        }
        builder.setView(getCustomView());

        return builder.create();
    }

    private View.OnClickListener mGotItListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtil.onNewFeatureDismissed();
            dismiss();
        }
    };

    /**
     * Inflates with a null parent because the AlertDialog provides the container; reads the three
     * argument strings into the title and both description views.
     */
    @SuppressWarnings({"deprecation", "StringConcatenationMissingWhitespace"})
    public View getCustomView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.whats_new_dialog, null, false);

        TextView titleView = mainView.findViewById(R.id.title);
        Bundle args = getArguments();
        title = args.getString("title");
        titleView.setText(title);

        TextView descriptionTop = mainView.findViewById(R.id.description_top);
        descriptionTop.setText(args.getString("descriptionTop"));

        TextView descriptionBottom = mainView.findViewById(R.id.description_bottom);
        descriptionBottom.setText(args.getString("descriptionBottom"));
        // Turns web addresses in the bottom description into tappable links.
        Linkify.addLinks(descriptionBottom, Linkify.WEB_URLS);

        // Privacy mode: replace the image and give it a minimum size of 300 by 150 pixels, centre
        // the title and bottom text, and hide the top description.
        if (title.equals(getString(R.string.privacy_setting_whats_new_dialog_title))) {
            ((ImageView) mainView.findViewById(R.id.whats_new_image)).setImageDrawable(getResources().getDrawable(R.drawable.ic_onboard_privacy));
            mainView.findViewById(R.id.whats_new_image).setMinimumWidth(300);
            mainView.findViewById(R.id.whats_new_image).setMinimumHeight(150);

            titleView.setGravity(Gravity.CENTER);
            descriptionTop.setGravity(Gravity.CENTER);
            descriptionTop.setVisibility(View.GONE);
            descriptionBottom.setGravity(Gravity.CENTER);
            // New wrap-content parameters replace the inflated ones so the bottom text gets 5dp
            // above and 20dp below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, AppUtil.convertDpToPixel(5), 0, AppUtil.convertDpToPixel(20));
            descriptionBottom.setLayoutParams(params);
        }
        return mainView;
    }

    /**
     * To align the action button to center Only in privacy settings
     */
    @Override
    public void onStart() {
        // super.onStart shows the dialog, and getButton only returns the button after that, so the
        // layout change must come after this call.
        super.onStart();

        if (title.equals(getString(R.string.privacy_setting_whats_new_dialog_title))) {

            Button button = ((AlertDialog) getDialog()).getButton
                    (DialogInterface.BUTTON_POSITIVE);
            // Full width with centre gravity makes the single privacy button span the dialog's
            // button row.
            LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) button.getLayoutParams();
            positiveButtonLL.width = ViewGroup.LayoutParams.MATCH_PARENT;
            positiveButtonLL.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            positiveButtonLL.gravity = Gravity.CENTER;
            button.setLayoutParams(positiveButtonLL);
        }
    }
}
