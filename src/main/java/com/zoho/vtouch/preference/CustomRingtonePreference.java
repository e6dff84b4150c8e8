/*
 * Abstract ringtone preference that uses the regular font for its row and shows the chosen
 * ringtone's title as its summary. When a pick is saved, the base class stores it first.
 * setRingtoneName then turns the Uri into a label and passes the Uri on to the subclass through
 * ringtoneChanged.
 */
package com.zoho.vtouch.preference;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zoho.vtouch.android.R;
import com.zoho.evvevel.resources.FontManager;

/**
 * Custom {@code RingtonePreference} class.
 */
public abstract class CustomRingtonePreference extends RingtonePreference {

    public CustomRingtonePreference(Context context) {
        super(context);
    }

    public CustomRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRingtonePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleView = view.findViewById(android.R.id.title);
        titleView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

        TextView summaryView = view.findViewById(android.R.id.summary);
        summaryView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
    }

    @Override
    public void onSaveRingtone(Uri ringtoneUri) {
        // super stores the Uri first, so the summary and the callback follow the saved value.
        super.onSaveRingtone(ringtoneUri);
        setRingtoneName(ringtoneUri);
    }

    /**
     * Can also be called directly. It calls ringtoneChanged every time, even when the label falls
     * back to the none or undefined text.
     */
    public void setRingtoneName(Uri ringtoneUri) {
        String ringtoneName;

        // A null or empty Uri gets the none label. A Uri that RingtoneManager cannot resolve to a
        // ringtone gets the undefined label.
        if (ringtoneUri == null || ringtoneUri.toString().equals("")) {
            ringtoneName = getContext().getString(R.string.ringtone_pref_none);
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), ringtoneUri);

            if (ringtone == null) {
                ringtoneName = getContext().getString(R.string.ringtone_pref_undefined);
            } else {
                ringtoneName = ringtone.getTitle(getContext());
            }
        }

        setSummary(ringtoneName);

        ringtoneChanged(ringtoneUri);
    }

    public abstract void ringtoneChanged(Uri ringtoneUri);
}
