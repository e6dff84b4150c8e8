/*
 * Supplies the app-specific pieces of a chip-entry text field: the delete icon, each chip's
 * contact image, the popup shown for a chip and the hooks for chip creation and deletion. The
 * inherited ChipsMultiAutoCompleteTextView calls these overrides. This class relays creation and
 * deletion to an optional ChipsListener and routes the popup's remove button back into
 * handleChipClick.
 */
package com.zoho.support.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.util.ImageUtility;

/**
 * EditText with ChipTextBehavior.
 */
public class ChipsEditText extends ChipsMultiAutoCompleteTextView implements View.OnClickListener{

    ChipsListener mChipsListener;

    public ChipsEditText(Context context) {
        super(context);
    }

    public ChipsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChipListener(ChipsListener chipListener){
        mChipsListener = chipListener;
	}

    @Override
    protected Bitmap getDeleteBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_navigation_cancel);
    }

    @Override
    protected Drawable getDeleteDrawable() {
        return getResources().getDrawable(R.drawable.ic_navigation_cancel);
    }

    @Override
    protected android.graphics.Bitmap getIconBitmap(ChipEntry entry) {
        // A blank or whitespace-only iconID becomes null, so the loader receives null rather than
        // an empty id alongside the name and mail address.
        String unFormattedString = entry.iconID != null && entry.iconID.trim().length()>0 ? entry.iconID : null;
        return ImageUtility.INSTANCE.loadImageForCompose(unFormattedString,entry.name,entry.mailID);

    }


    @Override
    protected void onCreateChip() {
        // The listener is optional; with none set, creation goes unreported.
        if (mChipsListener != null) {
        mChipsListener.onChipCreated();
        }
    }


    @Override
    protected void onDeleteChip() {
        if (mChipsListener != null) {
            mChipsListener.onChipDeleted();
        }
    }

    @Override
    protected View getPopupView(ChipEntry entry) {

        // The popup is inflated with no parent, so no layout params from a root are applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.compose_contact_popup, null);

        RoundedBorderedImageView imageView = ((RoundedBorderedImageView) view.findViewById(R.id.user_prof_pic));
        String unFormattedString = entry.iconID != null && entry.iconID.trim().length()>0 ? entry.iconID : null;
        ImageUtility.INSTANCE.loadConversationViewOwnerImage(imageView, unFormattedString,entry.name,entry.mailID);

        TextView user_display_name = view.findViewById(R.id.user_display_name);
        user_display_name.setText(entry.name);
        user_display_name.setTextColor(selTextColor);

        TextView email_address = view.findViewById(R.id.email_address);
        email_address.setText(entry.mailID);
        email_address.setTextColor(selTextColor);

        // Clicks on the remove button come back to onClick below, and the same view is then tinted
        // with the toolbar theme color.
        view.findViewById(R.id.remove_address).setOnClickListener(this);

        TintableImageView tintableImageView = view.findViewById(R.id.remove_address);
        tintableImageView.setColorFilter(ThemeUtil.toolbarColor);

        // Touching the popup clears the selected chip and shows the cursor again; returning false
        // leaves the event unconsumed, so normal touch handling still runs.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearSelectedChip();
                setCursorVisible(true);
                return false;
            }
        });

        return view;

    }

    @Override
    public void onClick(View v) {
       handleChipClick();
       setCursorVisible(true);
    }

}
