/*
 * Base for the attachment item views: it holds the child views that a subclass's inflated layout
 * supplies, looks them up by id, and swaps the thumbnail image. A subclass inflates its layout
 * first and then calls initViews, because every lookup needs those children in place.
 * setImageBitmap and setImageResource record in resourceImage which kind of image is shown, and
 * subclasses read that flag and dpUnit while laying out.
 */
package com.zoho.support.component.attachments;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import com.zoho.support.R;
import com.zoho.support.component.CircleView;
import com.zoho.support.component.ForegroundImageView;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public abstract class AttachmentBaseView extends AttachmentItemView {
    public TextView sizeText, visibilityText;
    public View retryView;
    public TextView itemText;
    public TextView ownerText;
    public ProgressBar progressBar;
    public ForegroundImageView thumbnail;
    public CircleView divider1, divider2;
    public ImageView optionsButton;
    public View decorLine;
    public ImageView selectionIcon;

    // one dp in pixels
    public int dpUnit;
    public AttachmentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

/**
 * Set by the two image setters, this is true while the thumbnail shows a drawable resource rather
 * than a bitmap, so layout can pad the icon.
 */
public volatile boolean resourceImage;
    public boolean hasState = false;
    /**
     * Replaces the label that accessibility services announce for the options button's click
     * action; no custom command is passed, only the new text.
     */
    private void initOpenAccessibility(Context context){
        ViewCompat.replaceAccessibilityAction(optionsButton, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, context.getString(R.string.talkback_open_attachment_options), null);
    }
    private void setMoreOptionsDescription(Context context){

        optionsButton.setContentDescription(context.getString(R.string.talkback_attachment_more_options));

    }

    /**
     * Must run after the layout has been inflated into this view, since each findViewById below
     * looks among the existing children.
     */
    void initViews(){
        init();
        thumbnail = findViewById(R.id.attachment_thumbnail);
        optionsButton = findViewById(R.id.options);
        itemText = findViewById(R.id.attachment_item);
        // Selecting the text view lets it scroll as a marquee when its layout uses that ellipsize
        // mode.
        itemText.setSelected(true);
        ownerText = findViewById(R.id.attachment_owner);
        ownerText.setSelected(true);
        sizeText = findViewById(R.id.attachment_size);
        visibilityText = findViewById(R.id.attachment_visibility);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        progressBar = findViewById(R.id.progress_bar);
        retryView = findViewById(R.id.retry);
        decorLine = findViewById(R.id.decor_line);
        selectionIcon = findViewById(R.id.selection);
        // Cached once so subclasses can build fixed offsets by multiplication, such as 44 *
        // dpUnit.
        dpUnit = AppUtils.dpToPx(1f);
        Context context = getContext();
        // The accessibility strings come from resources, so this step is skipped when no context
        // is available.
        if(context!=null){
            setMoreOptionsDescription(context);
            initOpenAccessibility(context);
        }
    }




    public void setImageBitmap(Bitmap bmp) {
        resourceImage = false;
        AttachmentUtils.INSTANCE.loadThumbnail(thumbnail,bmp);
    }

    public void setImageResource(int resId) {
        resourceImage = true;
        thumbnail.setImageResource(resId);
    }

    }
