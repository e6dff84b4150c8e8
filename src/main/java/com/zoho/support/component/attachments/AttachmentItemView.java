/*
 * A card for one attachment row that looks up its thumbnail, name, owner, size, visibility,
 * progress, retry and selection child views once and exposes them as public fields for the caller
 * to fill. init() must run after the children exist, since every field it sets comes from
 * findViewById and stays null until then. The two image setters record in isThumbnail whether a
 * resource icon or a decoded bitmap is shown.
 */
package com.zoho.support.component.attachments;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.CircleView;
import com.zoho.support.component.ForegroundImageView;
import com.zoho.support.util.AppUtil;

public class AttachmentItemView extends CardView {

    public ImageView selection;
    public View decorLine;

    public AttachmentItemView(Context context) {
        super(context);
    }

    public AttachmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Intentionally does not lay out children here
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    void init(){
        thumbnail = (ForegroundImageView)findViewById(R.id.attachment_thumbnail);
        options = (ImageView)findViewById(R.id.options);
        name = (TextView)findViewById(R.id.attachment_item);
        // Marking the name and owner TextViews as selected lets a marquee ellipsize scroll long
        // text, if the layout sets one.
        name.setSelected(true);
        owner = (TextView)findViewById(R.id.attachment_owner);
        owner.setSelected(true);
        size = (TextView)findViewById(R.id.attachment_size);
        visibility = (TextView) findViewById(R.id.attachment_visibility);
        divider1 = (CircleView) findViewById(R.id.divider1);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        retry = findViewById(R.id.retry);
        decorLine = findViewById(R.id.decor_line);
        selection = (ImageView) findViewById(R.id.selection);
        // Caches the pixel count for 1dp so callers can scale sizes without converting again.
        dp = AppUtil.convertDpToPixel(1);
    }

    public ForegroundImageView thumbnail;
    public ImageView options;
    public TextView name;
    public TextView owner;
    public TextView size;
    public TextView visibility;
    public CircleView divider1;
    public ProgressBar progressBar;
    /**
     * True while a resource icon is shown and false once a bitmap replaces it; volatile so a read
     * from another thread sees the latest setter call.
     */
    public volatile boolean isThumbnail;
    public View retry;
    public int dp;

    public void setImageResource(int id){
        isThumbnail = true;
        thumbnail.setImageResource(id);
    }

    public void setImageBitmap(Bitmap bitmap){
        isThumbnail = false;
        thumbnail.setImageBitmap(bitmap);
    }
}
