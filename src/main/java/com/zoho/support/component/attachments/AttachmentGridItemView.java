/*
 * Lays out an attachment tile: a thumbnail area on top and a bottom bar below it, holding the
 * title, an optional options button and an owner/size row. onMeasure sets the tile height from the
 * width and h2wRatio and computes bottomBarHeight and ownerWidth. onLayout then places each child
 * by hand from those values, mirroring positions when the isRTL resource is true. The thumbnail
 * area is the full height minus bottomBarHeight; the retry view and progress bar are centred in
 * it, and a resource icon shown there is padded inward.
 */
package com.zoho.support.component.attachments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;

public class AttachmentGridItemView extends AttachmentBaseView {
    /**
     * Both are computed in onMeasure and read in onLayout, so they only hold valid values after a
     * measure pass.
     */
    int ownerWidth, bottomBarHeight;
    /**
     * Tile height divided by width: 1 gives a square, and 0.75 on a 400px width gives a 300px
     * height.
     */
    float h2wRatio = 1f;
    private boolean squareView = true;
    /**
     * Read from a boolean resource rather than from the view's layout direction.
     */
    boolean rtl = false;
    public AttachmentGridItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initViews();
    }
    @Override
    void initViews() {
        // Inflated before super.initViews so that the id lookups find the tile's children.
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_view_attachment_tile, this, true);
        rtl = getResources().getBoolean(R.bool.isRTL);
        super.initViews();
    }

    public float getH2wRatio() {
        return h2wRatio;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // resource icons are padded so they show small and centred in the thumbnail area
        if(resourceImage){
            // Half the smaller thumbnail side minus 20dp. For example, a 200x200 tile with a 40px
            // bar and dpUnit 2 gives min(200, 160) >> 1 = 80, minus 40 = 40px on each side.
            int padding = (Math.min(getMeasuredWidth(), getMeasuredHeight() - bottomBarHeight) >> 1) - dpUnit * 20;
            thumbnail.setPaddingRelative(padding, padding, padding, padding);
        }else {
            // Cleared so that a bitmap replacing a resource icon fills the whole area.
            thumbnail.setPaddingRelative(0, 0, 0, 0);
        }

        // The thumbnail and the selection overlay share the region above the bottom bar.
        thumbnail.layout(0, 0, getMeasuredWidth(), getMeasuredHeight() - bottomBarHeight);
        selectionIcon.layout(0, 0, getMeasuredWidth(), getMeasuredHeight() - bottomBarHeight);
        // The options button takes a 44dp cell at the end of the bar's first row, on the left when
        // rtl.
        if (optionsButton.getVisibility() == View.VISIBLE) {
            if (rtl)
                optionsButton.layout(0, getMeasuredHeight() - bottomBarHeight, 44 * dpUnit, getMeasuredHeight());
            else
                optionsButton.layout(getMeasuredWidth() - 44 * dpUnit, getMeasuredHeight() - bottomBarHeight, getMeasuredWidth(), getMeasuredHeight());
        }

        // The title spans the bar's first row and leaves the 44dp options cell free only while
        // that button is visible.
        if (rtl)
            itemText.layout(optionsButton.getVisibility() == View.VISIBLE ? 44 * dpUnit : 0, getMeasuredHeight() - bottomBarHeight, getMeasuredWidth(), getMeasuredHeight() - bottomBarHeight + itemText.getMeasuredHeight());
        else
            itemText.layout(0, getMeasuredHeight() - bottomBarHeight, getMeasuredWidth() - (optionsButton.getVisibility() == View.VISIBLE ? 44 * dpUnit : 0), getMeasuredHeight() - bottomBarHeight + itemText.getMeasuredHeight());


        // Centred in the thumbnail area; horizontally, a 300px tile and a 40px retry view give a
        // left edge of (300 - 40) >> 1 = 130.
        if (retryView.getVisibility() == View.VISIBLE) {
            retryView.layout((getMeasuredWidth() - retryView.getMeasuredWidth()) >> 1, (getMeasuredHeight() - bottomBarHeight - retryView.getMeasuredHeight()) >> 1, (getMeasuredWidth() + retryView.getMeasuredWidth()) >> 1, (getMeasuredHeight() - bottomBarHeight + retryView.getMeasuredHeight()) >> 1);
        }
        // The owner name starts at the start edge below the title and is ownerWidth wide, which
        // may be narrower than its text.
        if (ownerText.getVisibility() == View.VISIBLE) {

            if (rtl) {
                ownerText.layout(getMeasuredWidth() - ownerWidth, itemText.getBottom(), getMeasuredWidth(), getMeasuredHeight());
            } else
                ownerText.layout(0, itemText.getBottom(), ownerWidth, getMeasuredHeight());

            // The 8dp divider follows the owner name only when a size text comes after it.
            if (sizeText.getVisibility() == View.VISIBLE) {
                if (rtl) {
                    divider1.layout(ownerText.getLeft() - 8 * dpUnit, itemText.getBottom(), ownerText.getLeft(), ownerText.getBottom());
                } else
                    divider1.layout(ownerText.getRight(), itemText.getBottom(), ownerText.getRight() + 8 * dpUnit, ownerText.getBottom());
            }
        }

        // The size text starts after the divider, or at the start edge when no owner is shown; in
        // rtl that edge is the title's right side.
        if (sizeText.getVisibility() == View.VISIBLE) {
            int startLoc;
            if (ownerText.getVisibility() == View.VISIBLE) {
                if (rtl)
                    startLoc = divider1.getLeft();
                else
                    startLoc = divider1.getRight();
            } else {
                if (rtl)
                    startLoc = itemText.getRight();
                else
                    startLoc = 0;
            }
            if (rtl) {
                sizeText.layout(startLoc - sizeText.getMeasuredWidth(), itemText.getBottom(), startLoc, getMeasuredHeight());
            } else
                sizeText.layout(startLoc, itemText.getBottom(), startLoc + sizeText.getMeasuredWidth(), getMeasuredHeight());
        }

        // A one-dp line drawn just above the bottom bar, across the thumbnail's width.
        decorLine.layout(0, getMeasuredHeight() -bottomBarHeight  - dpUnit, thumbnail.getRight(), getMeasuredHeight()-bottomBarHeight);

        // Centred in the thumbnail area in the same way as the retry view.
        progressBar.layout((getMeasuredWidth() - progressBar.getMeasuredWidth()) >> 1, (getMeasuredHeight() - bottomBarHeight - progressBar.getMeasuredHeight()) >> 1, (getMeasuredWidth() + progressBar.getMeasuredWidth()) >> 1, (getMeasuredHeight() -bottomBarHeight + progressBar.getMeasuredHeight()) >> 1);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The title width excludes the 44dp options cell when that button is visible.
        measureChild(itemText, MeasureSpec.makeMeasureSpec(w - (optionsButton.getVisibility() == View.VISIBLE ? 44 * dpUnit : 0), MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);
        sizeText.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        thumbnail.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // width left for the owner name beside the size text
        int remainingWidth = w - (36 * dpUnit + sizeText.getMeasuredWidth());
        if (ownerText.getVisibility() == View.VISIBLE) {
            ownerText.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: w 300, dpUnit 2 and a 60px size text give 300 - (72 + 60) = 168, so a 200px
            // owner name gets 168px.
            ownerWidth = Math.min(ownerText.getMeasuredWidth(), remainingWidth);
        } else {
            ownerWidth = 0;
        }
        // The bar height is the title row plus the taller of the owner and size texts.
        bottomBarHeight = itemText.getMeasuredHeight() + Math.max(ownerText.getMeasuredHeight(), sizeText.getMeasuredHeight());
        // The height comes only from the width and the ratio; the height spec is never read.
        setMeasuredDimension(w, (int) (h2wRatio * w));
    }


    public void setH2wRatio(float h2wRatio) {
        this.h2wRatio = h2wRatio;
    }

    public void setSquareView(boolean squareView) {
        // Always resets the ratio to 1, so a ratio set earlier is lost.
        this.h2wRatio = 1f;
        this.squareView = squareView;
    }
}
