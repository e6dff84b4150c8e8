/*
 * Lays out an attachment as a list row. A square thumbnail as tall as the row sits at the start
 * and an options button at the end. The title fills the upper line between them, and the owner,
 * size and visibility texts, separated by dividers, fill the lower line. onMeasure derives the row
 * height from the two text heights and the width left for the owner name. onLayout places each
 * child by hand from those values and hands off to layoutRtl to mirror the row when the layout
 * direction is right-to-left.
 */
package com.zoho.support.component.attachments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;
import com.zoho.support.component.CircleView;

public class AttachmentListItemView extends AttachmentBaseView {
    /**
     * Set in onMeasure and read in both layout passes to size the owner text.
     */
    int ownerWidth;

    public AttachmentListItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    /**
     * Mirror of the left-to-right pass: the thumbnail sits at the right edge, the options button
     * near the left, and the lower line is built leftward from the thumbnail.
     */
    private void layoutRtl(boolean changed, int l, int t, int r, int b) {
        thumbnail.layout(r - getMeasuredHeight(), 0, r, getMeasuredHeight());
        selectionIcon.layout(r - getMeasuredHeight(), 0, r, getMeasuredHeight());
        optionsButton.layout(l + 10 * dpUnit, 0, l + 42 * dpUnit, getMeasuredHeight());
        itemText.layout(optionsButton.getRight(), 16 * dpUnit, thumbnail.getLeft(), 16 * dpUnit + itemText.getMeasuredHeight());

        // The owner line's bottom sits 16dp above the row's bottom.
        int ownerTop = getMeasuredHeight() - (16 * dpUnit + ownerText.getMeasuredHeight());
        ownerText.layout(r - getMeasuredHeight() - ownerWidth, ownerTop, thumbnail.getLeft(), getMeasuredHeight() - 16 * dpUnit);

        divider1.layout(ownerText.getLeft() - 8 * dpUnit, (4 * dpUnit) + ownerTop, ownerText.getLeft() - 2 * dpUnit, ownerText.getBottom() - 4 * dpUnit);

        sizeText.layout(divider1.getLeft() - sizeText.getMeasuredWidth() - 4 * dpUnit, ownerTop, divider1.getLeft() - 4 * dpUnit, ownerText.getBottom());

        divider2View.layout(sizeText.getLeft() - 8 * dpUnit, (4 * dpUnit) + ownerTop, sizeText.getLeft() - 2 * dpUnit, ownerText.getBottom() - 4 * dpUnit);

        visibilityText.layout(divider2View.getLeft() - visibilityText.getMeasuredWidth() - 4 * dpUnit, ownerTop, divider2View.getLeft() - 4 * dpUnit, ownerText.getBottom());
        decorLine.layout(0, getMeasuredHeight() - dpUnit/2, r-l, getMeasuredHeight());
    }
    CircleView divider2View;
    @Override
    void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_view_attachment_list_item, this, true);
        super.initViews();
        // Looked up after the base initViews has run its lookups on the inflated layout.
        divider2View = findViewById(R.id.divider2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (View.LAYOUT_DIRECTION_RTL == getLayoutDirection()) {
            layoutRtl(changed, l, t, r, b);
            return;
        }
        // The thumbnail is a square whose side is the row height.
        thumbnail.layout(0, 0, getMeasuredHeight(), getMeasuredHeight());
        selectionIcon.layout(0, 0, getMeasuredHeight(), getMeasuredHeight());

        // The options button is 32dp wide and sits 10dp in from the right end.
        optionsButton.layout(r - 42 * dpUnit, 0, r - 10 * dpUnit, getMeasuredHeight());
        itemText.layout(thumbnail.getRight(), 16 * dpUnit, optionsButton.getLeft(), 16 * dpUnit + itemText.getMeasuredHeight());

        int ownerTop = getMeasuredHeight() - (16 * dpUnit + ownerText.getMeasuredHeight());
        ownerText.layout(thumbnail.getRight(), ownerTop, thumbnail.getRight() + ownerWidth, getMeasuredHeight() - 16 * dpUnit);

        // Each divider is 6dp wide and inset 4dp top and bottom, and each text after it starts 4dp
        // further on.
        divider1.layout(ownerText.getRight() + 2 * dpUnit, (4 * dpUnit) + ownerTop, ownerText.getRight() + 8 * dpUnit, ownerText.getBottom() - 4 * dpUnit);

        sizeText.layout(divider1.getRight() + 4 * dpUnit, ownerTop, divider1.getRight() + 4 * dpUnit + sizeText.getMeasuredWidth(), ownerText.getBottom());

        divider2View.layout(sizeText.getRight() + 2 * dpUnit, (4 * dpUnit) + ownerTop, sizeText.getRight() + 8 * dpUnit, ownerText.getBottom() - 4 * dpUnit);

        visibilityText.layout(divider2View.getRight() + 4 * dpUnit, ownerTop, divider2View.getRight() + 4 * dpUnit + visibilityText.getMeasuredWidth(), ownerText.getBottom());
        // A half-dp line along the row's bottom edge.
        decorLine.layout(0, getMeasuredHeight() - dpUnit/2, getRight(), getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);

        // The texts are measured first so that their heights are known for the title width and the
        // row height.
        sizeText.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        visibilityText.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ownerText.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemText.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The row height equals the thumbnail side, so the title width drops that side (title +
        // owner + 38dp) plus 42dp for options and 16dp more; with dpUnit 2, a 40px title and a
        // 30px owner, 146 + 84 + 32 = 262px are removed.
        measureChild(itemText, MeasureSpec.makeMeasureSpec(w - (itemText.getMeasuredHeight() + ownerText.getMeasuredHeight() + 38 * dpUnit + 42 * dpUnit + 16 * dpUnit), MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);

        // 38dp is 16dp above the title, 16dp below the owner line and 6dp between the lines; with
        // the example numbers the row is 146px tall.
        setMeasuredDimension(w, itemText.getMeasuredHeight() + ownerText.getMeasuredHeight() + 38 * dpUnit);
        // width left for the owner name after the thumbnail, options button and the size/visibility texts
        int remainingWidth = w - (sizeText.getMeasuredWidth() + visibilityText.getMeasuredWidth() + getMeasuredHeight() + 42 * dpUnit + 16 * dpUnit);
        // Example: w 720, size 80px, visibility 100px, height 146 and dpUnit 2 give 720 - 442 =
        // 278px for the owner name.
        measureChild(ownerText, MeasureSpec.makeMeasureSpec(remainingWidth, MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);

        ownerWidth = Math.min(remainingWidth, ownerText.getMeasuredWidth());
    }
}
