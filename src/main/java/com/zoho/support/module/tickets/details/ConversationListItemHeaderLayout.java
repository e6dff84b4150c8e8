/*
 * A custom ViewGroup that lays out a conversation header row: the exact-time text first, then
 * optional icons placed left to right after it, each bottom-aligned with the time text. onMeasure
 * makes the row as tall as the time text plus padding and takes the full width it is given.
 * onLayout then moves an x cursor across the children and mirrors positions for right-to-left
 * layouts. The read-receipt and keywords icons share one slot, and a public pin placed next to a
 * private pin overlaps it.
 */
package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;

public class ConversationListItemHeaderLayout extends ViewGroup {

    private TextView exactTimeView;
    private ImageView privatePinIcon;
    private ImageView publicPinIcon;
    private ImageView readReceiptIcon;
    private ImageView keywordsIcon;

    int maxWidth;

    public ConversationListItemHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int measuredHeightWithMargins(View child) {
        ViewGroup.MarginLayoutParams lpMargin = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lpMargin.topMargin + lpMargin.bottomMargin;
    }

    /**
     * Reads getWidth, not the measured width; onLayout calls it right after layoutChild, so it
     * returns the width just assigned.
     */
    private int measuredWidthWithMargins(View child) {
        MarginLayoutParams lpMargin = (MarginLayoutParams) child.getLayoutParams();
        return child.getWidth() + lpMargin.leftMargin + lpMargin.rightMargin;
    }

    private void layoutChild(View child, int x, int y, int width, int height) {
        ViewGroup.MarginLayoutParams lpMargin = (MarginLayoutParams) child.getLayoutParams();

        // In left-to-right layouts, the left margin is added. In right-to-left layouts, the slot
        // is mirrored from the right edge: with a measured width of 400, x of 0 and a child width
        // of 80, the child spans 320 to 400.
        int tempX;
        if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
            tempX = x + lpMargin.leftMargin;
        } else {
            tempX = getMeasuredWidth() - (x + width);
        }

        int tempY = y + lpMargin.topMargin;
        child.layout(tempX, tempY, tempX + width, tempY + height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get MarginLayoutParams from XML because the margin helpers cast their layout
        // params to that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int x = 0;
        layoutChild(exactTimeView, x, 0, exactTimeView.getMeasuredWidth(), exactTimeView.getMeasuredHeight());
        x += measuredWidthWithMargins(exactTimeView);
        if(readReceiptIcon.getVisibility() == View.VISIBLE) {
            // Subtracting the icon height bottom-aligns it with the time text: a time text 40 tall
            // and an icon 24 tall give a y of 16.
            layoutChild(readReceiptIcon, x, exactTimeView.getMeasuredHeight() - readReceiptIcon.getMeasuredHeight(), readReceiptIcon.getMeasuredWidth(), readReceiptIcon.getMeasuredHeight());
            x += measuredWidthWithMargins(readReceiptIcon);
        } else {
            // The keywords icon is placed only when the read-receipt icon is not visible, since
            // both use the same slot after the time text.
            if(keywordsIcon.getVisibility() == View.VISIBLE) {
                layoutChild(keywordsIcon, x, exactTimeView.getMeasuredHeight() - keywordsIcon.getMeasuredHeight(), keywordsIcon.getMeasuredWidth(), keywordsIcon.getMeasuredHeight());
                x += measuredWidthWithMargins(keywordsIcon);
            }
        }

        if(privatePinIcon.getVisibility() == View.VISIBLE) {
            layoutChild(privatePinIcon, x, exactTimeView.getMeasuredHeight()-privatePinIcon.getMeasuredHeight(), privatePinIcon.getMeasuredWidth(), privatePinIcon.getMeasuredHeight());
            x += measuredWidthWithMargins(privatePinIcon);
        }
        if(publicPinIcon.getVisibility() == View.VISIBLE) {
            if(privatePinIcon.getVisibility() == View.VISIBLE) {
                // With the private pin also showing, the public pin starts 10dp left of the cursor
                // and overlaps the private pin's end; the cursor is not advanced after it because
                // it is the last child.
                layoutChild(publicPinIcon, x - com.zoho.support.util.AppUtils.dpToPx(10.0F), exactTimeView.getMeasuredHeight()-publicPinIcon.getMeasuredHeight(), publicPinIcon.getMeasuredWidth(), publicPinIcon.getMeasuredHeight());
            } else {
                layoutChild(publicPinIcon, x, exactTimeView.getMeasuredHeight() - publicPinIcon.getMeasuredHeight(), publicPinIcon.getMeasuredWidth(), publicPinIcon.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The given size is used as the width whatever the spec mode is, so the row fills the
        // width its parent offers.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize;

        measureChildWithMargins(exactTimeView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int childHeight = measuredHeightWithMargins(exactTimeView);
        heightSize = childHeight + getPaddingTop() + getPaddingBottom();

        // Each icon is measured with the time text's height counted as already used.
        measureChildWithMargins(keywordsIcon, widthMeasureSpec, 0, heightMeasureSpec, childHeight);
        measureChildWithMargins(readReceiptIcon, widthMeasureSpec, 0, heightMeasureSpec, childHeight);
        measureChildWithMargins(privatePinIcon, widthMeasureSpec, 0, heightMeasureSpec, childHeight);
        measureChildWithMargins(publicPinIcon, widthMeasureSpec, 0, heightMeasureSpec, childHeight);

        setMeasuredDimension(widthSize, heightSize);
    }

    public ConversationListItemHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaching to this group makes the inflated views its children, which the lookups below
        // and both layout passes rely on.
        LayoutInflater.from(context).inflate(R.layout.conversation_list_item_header_view, this, true);

        exactTimeView = (TextView) findViewById(R.id.conversation_exact_time);
        privatePinIcon = (ImageView) findViewById(R.id.conversation_pin_private);
        publicPinIcon = (ImageView) findViewById(R.id.conversation_pin_public);
        keywordsIcon = (ImageView) findViewById(R.id.keywords);
        readReceiptIcon = (ImageView) findViewById(R.id.read_receipt);
        // Holds 100dp converted to pixels.
        maxWidth = com.zoho.support.util.AppUtils.dpToPx(100.0F);
    }
}
