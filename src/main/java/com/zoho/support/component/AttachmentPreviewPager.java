/*
 * Pager for attachment previews that lets a TouchVImageView keep a horizontal drag while it can
 * still scroll that way, so pages change only at its edge.
 */
package com.zoho.support.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AttachmentPreviewPager extends ViewPager {

    public AttachmentPreviewPager(Context context, AttributeSet attrs)  {
        super(context, attrs);

    }
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // dx is finger movement, so the content direction is its negation: dragging right (dx > 0)
        // asks whether the image can scroll left.
        if (v instanceof TouchVImageView) {
            return v.canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
