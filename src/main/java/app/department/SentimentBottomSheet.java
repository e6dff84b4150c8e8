/*
 * Shows a ticket's analysis in a bottom sheet, in one of two modes chosen by the boolean argument
 * "isSentiment". In keyword mode the sentiment views are hidden and the JSON array in the "data"
 * argument becomes a row of chips. In sentiment mode the "sentiment" argument picks a colour, an
 * icon and a label, and the same "data" array is joined into one sentence. setupDialog adds a show
 * listener that opens the sheet fully expanded.
 */
package app.department;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.zoho.support.R;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.evvevel.resources.FontManager;

import ui.bottomsheet.EdgeToEdgeBottomSheetFragment;

import org.json.JSONArray;
import org.json.JSONException;

import analytics.Analytics;

/**
 * getArguments() is used with no null check, so the sheet must be given an arguments bundle before
 * it is shown.
 */
public class SentimentBottomSheet extends EdgeToEdgeBottomSheetFragment {
    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentiment_bottom_sheet, container, false);
        // Bundle.getBoolean returns false when the key is absent, so a missing "isSentiment"
        // selects keyword mode.
        if (!getArguments().getBoolean("isSentiment")) {
            // Each mode logs its own screen id; 551 is used only for keyword mode.
            Analytics.logScreen(551);
            // All three sentiment views are hidden, so the keyword heading and chips fill the
            // sheet.
            view.findViewById(R.id.sentiment).setVisibility(View.GONE);
            view.findViewById(R.id.sentimetnt_image).setVisibility(View.GONE);
            view.findViewById(R.id.sentiment_value).setVisibility(View.GONE);
            // Without "data" the heading keeps the layout's text and the chip group stays empty.
            if (getArguments().getString("data") != null) {
                String data = getArguments().getString("data");
                ((TextView) view.findViewById(R.id.aspects)).setText(getResources().getString(R.string.zia_thread_level_keywords));
                ((TextView) view.findViewById(R.id.aspects)).setPadding(0, 0, 0, AppUtils.dpToPx(8.0F));
                ((TextView) view.findViewById(R.id.aspects)).setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
                // Chips are added to the group from the layout, in array order.
                ChipGroup group = view.findViewById(R.id.aspects_value);
                try {
                    // Invalid JSON throws before any chip is added, so the group ends up empty
                    // rather than half filled.
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0, length = jsonArray.length(); i < length; i++) {
                        // Sizes go through dpToPx so the stroke and corners scale with screen
                        // density; the chips are display only and not clickable.
                        Chip chip = new Chip(getContext());
                        chip.setText(jsonArray.optString(i));
                        chip.setTextColor(getResources().getColor(R.color.keywords_text_color));
                        chip.setChipBackgroundColorResource(R.color.keyword_chip_background);
                        chip.setChipStrokeWidth(AppUtils.dpToPx(1.0F));
                        chip.setClickable(false);
                        chip.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                        chip.setChipCornerRadius(AppUtils.dpToPx(5.0F));
                        chip.setChipStrokeColorResource(R.color.keywords_border_color);
                        group.addView(chip);
                    }
                } catch (JSONException e) {
                    // Keyword data that is not valid JSON is left out.
                }
            }
        } else {
            // Sentiment mode: the sentiment views stay visible and both argument keys are
            // optional.
            Analytics.logScreen(552);
            // Without "sentiment" the icon and label keep whatever the layout defines.
            if (getArguments().getString("sentiment") != null) {
                int color;
                int image;
                int sentiment;
                String sentimentText = getArguments().getString("sentiment");
                // The match is exact and case-sensitive. "POSITIVE" gives green, "NEGATIVE" gives
                // red, and any other value, such as "positive" or "MIXED", falls through to the
                // blue neutral case.
                if (sentimentText.equals("POSITIVE")) {
                    color = R.color.green500;
                    image = R.drawable.ic_ticket_response_happy;
                    sentiment = R.string.zia_sentiment_postive;
                } else if (sentimentText.equals("NEGATIVE")) {
                    color = R.color.red500;
                    image = R.drawable.ic_ticket_response_sad;
                    sentiment = R.string.zia_sentiment_negative;
                } else {
                    color = R.color.blue500;
                    image = R.drawable.ic_ticket_response_neutral;
                    sentiment = R.string.zia_sentiment_netural;
                }
                ((ImageView) view.findViewById(R.id.sentimetnt_image)).setImageResource(image);
                ((TextView) view.findViewById(R.id.sentiment_value)).setTextColor(getContext().getResources().getColor(color));
                ((TextView) view.findViewById(R.id.sentiment_value)).setText(sentiment);
                // In dark mode the label is drawn at half opacity.
                if (SupportUtilsKt.isDarkMode(AppConstants.instance))
                    view.findViewById(R.id.sentiment_value).setAlpha(0.5f);

            }
            // Here the keywords become one sentence in a text view, not chips.
            if (getArguments().getString("data") != null) {
                String data = getArguments().getString("data");
                TextView aspects_value_tex = view.findViewById(R.id.aspects_value_tex);
                aspects_value_tex.setVisibility(View.VISIBLE);
                try {
                    JSONArray jsonArray = new JSONArray(data);

                    // An empty array leaves the text view visible but with the layout's text.
                    if (jsonArray.length() > 0) {
                        // The first element starts the text and each later one is added after ",
                        // ", with a final period; ["price","delay"] becomes "price, delay.".
                        StringBuilder stringBuilder = new StringBuilder(jsonArray.getString(0));
                        for (int i = 1, length = jsonArray.length(); i < length; i++) {
                            stringBuilder.append(", ").append(jsonArray.get(i));
                        }
                        aspects_value_tex.setText(stringBuilder.append('.'));
                    }
                } catch (JSONException e) {
                    // Keyword data that is not valid JSON is left out.
                }
            } else {
                // With no keyword data, both the keyword heading and the chip group are removed.
                view.findViewById(R.id.aspects).setVisibility(View.GONE);
                view.findViewById(R.id.aspects_value).setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adds nothing to the base class's view setup.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The listener runs only when the dialog is shown, because the sheet's container view
        // exists only then.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // Forcing STATE_EXPANDED opens the whole sheet at once instead of stopping at its peek
            // height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

    }

}
