/*
 * Lays children out in one horizontal row, measuring priority children first so they claim width
 * before the rest. onMeasure takes the full given width and sizes children in priority order, each
 * getting only the width not yet used. It also records the tallest child for onLayout. onLayout
 * then places visible children in plain index order, left to right or right to left by a resource
 * flag, each centred vertically on that tallest height. Priority indexes come from an int-array
 * attribute or setPriorityHigh, and onMeasure iterates them directly, so they must be set before
 * the first measure.
 */
package com.zoho.support.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.support.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PriorityLayoutHorizontal extends ViewGroup {

    /**
     * Holds boxed Integers, so contains(i) with an int matches by value.
     */
    private ArrayList priorityIndexes;
    private int spacing;
    private boolean isHeader;
    private boolean isRtl;

    /**
     * Tallest child height, margins included, from the last measure pass; onLayout reads it for
     * vertical centring.
     */
    int maxChildHeight = 0;

    public PriorityLayoutHorizontal(Context context,
                                    AttributeSet attrs) {
        this(context,
                attrs,
                0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(),
                attrs);
    }

    private int getMeasuredHeightWithMargins(View child) {
        MarginLayoutParams lp =
                (MarginLayoutParams) child.getLayoutParams();
        return (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
    }

    private int getMeasuredWidthWithMargins(View child) {
        MarginLayoutParams lp =
                (MarginLayoutParams) child.getLayoutParams();
        return (child.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd());
    }

    private int getWidthWithMargins(View child) {
        MarginLayoutParams lp =
                (MarginLayoutParams) child.getLayoutParams();
        return (child.getWidth() + lp.getMarginStart() + lp.getMarginEnd());
    }

    private void layoutChildLeftToRight(View child,
                                        int l,
                                        int t,
                                        int w,
                                        int h) {

        MarginLayoutParams lp =
                (MarginLayoutParams) child.getLayoutParams();
        // Only the left and top margins shift the child; width and height are its measured size.
        l +=
                lp.leftMargin;
        t +=
                lp.topMargin;
        child.layout(l,
                t,
                l + w,
                t + h);
    }

    private void layoutChildRightToLeft(View child,
                                        int r,
                                        int t,
                                        int w,
                                        int h) {

        MarginLayoutParams lp =
                (MarginLayoutParams) child.getLayoutParams();
        // Moves r left by the start margin and the child width. For example, r=300, start and end
        // margins of 8 and w=100 give a left edge of 192.
        r -= lp.getMarginStart() + w;
        t += lp.topMargin;
        child.layout(r,
                t,
                r + w,
                t + h);
    }

    @Override
    protected void onLayout(boolean changed,
                            int l,
                            int t,
                            int r,
                            int b) {

        int childLeft = this.getPaddingLeft();
        if (isRtl) {
            // In RTL the cursor starts at the full width and moves left, so right padding is not
            // applied.
            childLeft = r - l;
        }
        final int childTop = this.getPaddingTop();
        int n = this.getChildCount();
        View child;


        for (int i = 0; i < n; i++) {
            child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Centres each child in the tallest height: a tallest height of 40 and a child of
                // 24 give an offset of 8.
                int childTop1 = maxChildHeight / 2 - child.getMeasuredHeight() / 2;
                if (isRtl) {
                    layoutChildRightToLeft(child, childLeft, childTop + childTop1, child.getMeasuredWidth(), child.getMeasuredHeight());
                    // Moves the cursor left by the child width plus start and end margins for the
                    // next child.
                    childLeft -= getWidthWithMargins(child);
                } else {
                    layoutChildLeftToRight(child, childLeft, childTop + childTop1, child.getMeasuredWidth(), child.getMeasuredHeight());
                    childLeft += this.getWidthWithMargins(child);
                }

            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {

        int maxHeight = 0;
        // The measured width is always the spec size, whatever the children use.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = this.getChildCount();

        // width already taken, grows with every measured child
        int usedWidth = 0;
        ViewGroup parent = (ViewGroup) getParent();
        // Outside header mode the row first reserves the wider of the parent's children at index 1
        // and 2 plus spacing. The parent must therefore have at least three children, already
        // measured. Widths of 80 and 100 with a spacing of 32 start usedWidth at 132.
        if (!isHeader)
            usedWidth = Math.max(parent.getChildAt(1).getMeasuredWidth(), parent.getChildAt(2).getMeasuredWidth())+spacing;

        for (Object id : priorityIndexes) {
            View child = getChildAt((Integer) id);
            if (child.getVisibility() != GONE) {
                // Each child is measured against the spec width less usedWidth, so priority
                // children get the most room and later ones get what remains.
                measureChildWithMargins(child,
                        widthMeasureSpec,
                        usedWidth,
                        heightMeasureSpec,
                        0);

                usedWidth += this.getMeasuredWidthWithMargins(child);
                int childHeight = this.getMeasuredHeightWithMargins(child);
                maxHeight = Math.max(childHeight,
                        maxHeight);
            }
        }

        // The remaining visible children are measured in index order after the priority ones.
        for (int i = 0; i < childCount; i++) {
            if (!priorityIndexes.contains(i)) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    measureChildWithMargins(child,
                            widthMeasureSpec,
                            usedWidth,
                            heightMeasureSpec,
                            0);
                    usedWidth += this.getMeasuredWidthWithMargins(child);
                    int childHeight = this.getMeasuredHeightWithMargins(child);
                    maxHeight = Math.max(childHeight,
                            maxHeight);
                }
            }
        }
        maxChildHeight = maxHeight;
        // Height is the tallest child plus top and bottom padding.
        this.setMeasuredDimension(size,
                maxHeight + this.getPaddingTop() + this.getPaddingBottom());
    }

    /**
     * Replaces the priority list; each index is passed to getChildAt as given, so each must be a
     * valid child index.
     */
    public void setPriorityHigh(int... indexes) {
        Integer[] tmp = new Integer[indexes.length];
        int count = 0;
        for (int i : indexes)
            tmp[count++] = i;
        priorityIndexes = new ArrayList<>(Arrays.asList(tmp));
    }

    public PriorityLayoutHorizontal(Context context,
                                    AttributeSet attrs,
                                    int defStyleAttr) {
        super(context,
                attrs,
                defStyleAttr);
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs,
                    R.styleable.PriorityLayoutHorizontal,
                    defStyleAttr,
                    0);

            // The attribute holds an int-array resource id; -1 means none, which leaves the
            // priority list unset.
            int id = ta.getResourceId(R.styleable.PriorityLayoutHorizontal_priorityHigh,
                    -1);
            // Header mode is the default, which skips the sibling width reserve in onMeasure.
            isHeader = ta.getBoolean(R.styleable.PriorityLayoutHorizontal_isHeader,
                    true);
            spacing = (int) getResources().getDimension(R.dimen.dp16);

            if (id != -1) {
                setPriorityHigh(getResources().getIntArray(id));
            }
        } finally {
            // Read in finally so the flag is set even if reading the attributes throws. It comes
            // from a resource, not from the view's layout direction.
            isRtl = getResources().getBoolean(R.bool.isRTL);
            if (ta != null) {
                ta.recycle();
            }
        }
    }
}
