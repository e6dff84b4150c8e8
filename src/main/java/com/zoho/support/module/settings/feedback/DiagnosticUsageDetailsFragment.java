/*
 * Shows the diagnostic details as a read-only screen, one bold header per section with a
 * label/value row for each field. onCreateView parses the "diagnosticInformation" string argument
 * into JSON and hands it to buildLayout. That argument must be a two-level object such as the one
 * getAdditionalDetails builds, with section names mapping to flat objects of fields.
 */
package com.zoho.support.module.settings.feedback;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.evvevel.resources.FontManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticUsageDetailsFragment extends Fragment {
    View usageDetailsView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        usageDetailsView = inflater.inflate(R.layout.fragment_diagnostic_usage_details, container, false);
        Bundle b = getArguments();
        // getArguments must have been set with this key before the fragment is created. Without
        // it, b is null here.
        String diagosticInformation = b.getString("diagnosticInformation");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(diagosticInformation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buildLayout(jsonObject);
        return usageDetailsView;
    }

    /**
     * Adds a header and its field rows for each details section
     *
     * @param jsonObject - The additional user details which needs to be added in the view
     */
    private void buildLayout(JSONObject jsonObject) {
        try {
            // A section whose value is not a JSON object makes getJSONObject throw. The single
            // catch below then stops all remaining sections, leaving those already added on
            // screen.
            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                String requestTypeObjectName = iter.next();
                JSONObject requestTypeObject = jsonObject.getJSONObject(requestTypeObjectName);
                //adding section header text
                RelativeLayout notificationDetailsHeaderText = (RelativeLayout) getLayoutInflater().inflate(R.layout.feedback_user_details_header_layout, (ViewGroup) usageDetailsView.findViewById(R.id.additionalDetailsView), false);
                ((TextView) notificationDetailsHeaderText.getChildAt(0)).setText(requestTypeObjectName);
                ((TextView) notificationDetailsHeaderText.getChildAt(0)).setTypeface(null, Typeface.BOLD);

                // The header layout's third child is the container that receives this section's
                // field rows. Its first child is the title text.
                LinearLayout notificationDetailsHeaderTextAttribute = (LinearLayout) notificationDetailsHeaderText.getChildAt(2);
                RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) usageDetailsView.findViewById(R.id.additionalDetailsView)).addView(notificationDetailsHeaderText, headerLayoutParams);

                for (Iterator<String> deviceDetailAttributes = requestTypeObject.keys(); deviceDetailAttributes.hasNext(); ) {
                    String deviceDetailKeys = deviceDetailAttributes.next();
                    // getString converts non-string values to text, so a boolean such as the
                    // notification flags shows as "true" or "false".
                    String deviceDetailValues = requestTypeObject.getString(deviceDetailKeys);
                    // The row is inflated against the section container only for layout parameters
                    // (attachToRoot false). It is attached below with explicit match-parent width.
                    LinearLayout inflateNotificationAttribute = (LinearLayout) getLayoutInflater().inflate(R.layout.feedback_user_details_view, notificationDetailsHeaderTextAttribute, false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ((TextView) inflateNotificationAttribute.findViewById(R.id.fieldLabel)).setText(deviceDetailKeys);
                    ((TextView) inflateNotificationAttribute.findViewById(R.id.fieldValue)).setText(deviceDetailValues);
                    ((TextView) inflateNotificationAttribute.findViewById(R.id.fieldValue)).setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
                    notificationDetailsHeaderTextAttribute.addView(inflateNotificationAttribute, params);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
