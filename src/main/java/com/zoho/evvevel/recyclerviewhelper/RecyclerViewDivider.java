/*
 * Provides two RecyclerView item decorations that draw a horizontal divider under list items and
 * reserve matching space below them. CustomDivider paints a solid strip with optional side insets
 * and is configured through its Builder. DefaultDivider draws the theme's list divider drawable
 * across the list's width. Both choose which items get a divider in the same order: with a
 * sticky-header adapter, only between consecutive items that share a header id; otherwise per
 * position through RecyclerViewDividerInterface; otherwise under every item. onDrawOver and
 * getItemOffsets in each decoration follow that same choice.
 */
package com.zoho.evvevel.recyclerviewhelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class RecyclerViewDivider {

    /**
     * Draws a strip of mHeight pixels in mPaint's color over the bottom edge of each chosen child.
     * Instances come only from Builder because every constructor is private.
     */
    public static class CustomDivider extends RecyclerView.ItemDecoration {

        /**
         * At most one of mDividerInterface and mAdapter is set by the constructors. onDrawOver and
         * getItemOffsets check mAdapter first, then the interface, and fall back to a divider
         * under every item when both are null.
         */
        private RecyclerViewDividerInterface mDividerInterface = null;
        private RecyclerViewStickyHeaderAdapter mAdapter = null;
        private int mHeight;
        private Paint mPaint;
        /**
         * Paints the padding gaps at the strip's sides, so those inset areas show this color
         * instead of the child's pixels underneath.
         */
        private Paint mListNormalColorPaint;
        /**
         * When false, no space is reserved below items and the side gaps are not painted, but the
         * divider itself is still drawn over the child.
         */
        private boolean mHasOffsetForDivider = true;
        private int mLPadding;
        private int mRPadding;

        /**
         * Interface mode: a divider is drawn and spaced only for positions where hasDivider
         * returns true.
         */
        private CustomDivider(int height, int lPadding, int rPadding, @ColorInt int color, @ColorInt int listNormalStateColor, RecyclerViewDividerInterface dividerInterface, boolean hasOffset) {
            mHeight = height;
            mLPadding = lPadding;
            mRPadding = rPadding;
            mPaint = new Paint();
            mPaint.setColor(color);
            mDividerInterface = dividerInterface;
            mListNormalColorPaint = new Paint();
            mListNormalColorPaint.setColor(listNormalStateColor);
            mHasOffsetForDivider = hasOffset;
        }

        /**
         * Sticky-header mode: a divider appears only between neighbours with the same header id,
         * so the last item of a group gets no line before the next header.
         */
        private CustomDivider(int height, int lPadding, int rPadding, @ColorInt int color, @ColorInt int listNormalStateColor, RecyclerViewStickyHeaderAdapter adapter, boolean hasOffset) {
            mHeight = height;
            mLPadding = lPadding;
            mRPadding = rPadding;
            mPaint = new Paint();
            mPaint.setColor(color);
            mAdapter = adapter;
            mListNormalColorPaint = new Paint();
            mListNormalColorPaint.setColor(listNormalStateColor);
            mHasOffsetForDivider = hasOffset;
        }

        /**
         * Plain mode: every item gets a divider.
         */
        private CustomDivider(int height, int lPadding, int rPadding, @ColorInt int color, @ColorInt int listNormalStateColor, boolean hasOffset) {
            mHeight = height;
            mLPadding = lPadding;
            mRPadding = rPadding;
            mPaint = new Paint();
            mPaint.setColor(color);
            mListNormalColorPaint = new Paint();
            mListNormalColorPaint.setColor(listNormalStateColor);
            mHasOffsetForDivider = hasOffset;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Works only on the children currently attached, so each frame costs one pass over the
            // visible items.
            final int childCount = parent.getChildCount();

            if(mAdapter != null) {
                // Only draw a divider between children that share the same header
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // The last attached child has no neighbour to compare with, so it never gets a
                    // divider in this mode, even when the next adapter item is in the same group.
                    if (i == childCount - 1) {
                        continue;
                    }
                    View nextChild = parent.getChildAt(i + 1);
                    long headerValue = mAdapter.getHeaderId(parent.getChildAdapterPosition(child));
                    long nextHeaderValue = mAdapter.getHeaderId(parent.getChildAdapterPosition(nextChild));
                    if (headerValue == nextHeaderValue) {
                        drawDivider(c, parent, child);
                    }
                }
            }else if(mDividerInterface != null) {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int childPosition = parent.getChildAdapterPosition(child);
                    if(mDividerInterface.hasDivider(childPosition)) {
                        drawDivider(c, parent, child);
                    }
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    drawDivider(c, parent, child);
                }
            }
        }

        /**
         * The strip covers the last mHeight pixels inside the child. For example, a child spanning
         * 0 to 400 horizontally with bottom 200, height 2 and padding 16 on both sides gets a
         * strip from (16,198) to (384,200), and the gaps (0..16 and 384..400) are painted in the
         * normal-state color.
         */
        private void drawDivider(Canvas c, RecyclerView parent, View child) {
            final int bottom = child.getBottom();
            final int top = bottom - mHeight;
            final int left = child.getLeft() + mLPadding;
            final int right = child.getRight() - mRPadding;
            c.save();
            c.drawRect(left, top, right, bottom, mPaint);
            if(mHasOffsetForDivider) {
                // Each side gap is painted only when its padding is positive; with zero padding
                // that rectangle would have no width.
                if(mLPadding > 0)
                    c.drawRect(child.getLeft(), top, left, bottom, mListNormalColorPaint);
                if(mRPadding > 0)
                    c.drawRect(right, top, child.getRight(), bottom, mListNormalColorPaint);
            }
            c.restore();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom inset is used, so each chosen item gets mHeight pixels of space
            // below it and every other item gets none.
            int offset = 0;
            if(mHasOffsetForDivider) {
                final int position = parent.getChildAdapterPosition(view);
                final int nextPosition = position + 1;
                if (mAdapter != null) {
                    // Space is reserved when this position and the next adapter position share a
                    // header id. This leaves the last item of each group without a gap before the
                    // following header.
                    if (nextPosition != RecyclerViewStickyHeaderAdapter.NO_HEADER && mAdapter.getHeaderId(position) == mAdapter.getHeaderId(nextPosition)) {
                        offset = mHeight;
                    }
                } else if(mDividerInterface == null) {
                    offset =  mHeight;
                } else if(mDividerInterface.hasDivider(parent.getChildAdapterPosition(view))) {
                    offset =  mHeight;
                }
            }
            outRect.set(0, 0, 0, offset);
        }

        /**
         * Collects settings and their defaults: a 1-pixel light-grey line on white, no padding,
         * and reserved offset. build() turns them into a CustomDivider.
         */
        public static class Builder {

            private RecyclerViewDividerInterface mRecyclerViewDividerInterface = null;
            private RecyclerViewStickyHeaderAdapter mAdapter = null;
            private int mHeight;
            private int mLPadding;
            private int mRPadding;
            private @ColorInt int mColour;
            private @ColorInt int mListNormalStateColor;
            private boolean mHasOffset = true;

            public Builder(Context context) {
                // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the default
                // height is 1 pixel whatever the screen density.
                mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1,
                        context.getResources().getDisplayMetrics());
                mLPadding = 0;
                mRPadding = 0;
                mColour = Color.LTGRAY;
                mListNormalStateColor = Color.WHITE;
            }

            public Builder(Context context, RecyclerViewDividerInterface recyclerViewDividerInterface) {
                mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1,
                        context.getResources().getDisplayMetrics());
                mLPadding = 0;
                mRPadding = 0;
                mColour = Color.LTGRAY;
                mListNormalStateColor = Color.WHITE;
                mRecyclerViewDividerInterface = recyclerViewDividerInterface;
            }

            /**
             * The height is in raw pixels, because drawDivider and getItemOffsets use it directly.
             */
            public Builder setHeight (int height) {
                mHeight = height;
                return this;
            }

            public Builder setPadding(int padding) {
                setLeftPadding(padding);
                setRightPadding(padding);
                return this;
            }

            public Builder setLeftPadding(int leftPadding) {
                mLPadding = leftPadding;
                return this;
            }

            public Builder setRightPadding(int rightPadding) {
                mRPadding = rightPadding;
                return this;
            }

            public Builder setColor(@ColorInt int color) {
                mColour = color;
                return this;
            }

            public Builder setListNormalStateColor(@ColorInt int color) {
                mListNormalStateColor = color;
                return this;
            }

            public Builder setOffsetForDivider(boolean addOffset) {
                mHasOffset = addOffset;
                return this;
            }

            /**
             * The adapter is stored only when hasSticky is true; passing false leaves any adapter
             * set earlier in place.
             */
            public Builder setupStickyHeader(RecyclerViewStickyHeaderAdapter adapter, boolean hasSticky) {
                if (hasSticky) {
                    mAdapter = adapter;
                }
                return this;
            }

            /**
             * A sticky adapter takes precedence over a divider interface passed to the
             * constructor, so setting both gives header-based dividers only.
             */
            public CustomDivider build() {
                if(mAdapter != null)
                    return new CustomDivider(mHeight, mLPadding, mRPadding, mColour, mListNormalStateColor, mAdapter, mHasOffset);
                else if(mRecyclerViewDividerInterface != null)
                    return new CustomDivider(mHeight, mLPadding, mRPadding, mColour, mListNormalStateColor, mRecyclerViewDividerInterface, mHasOffset);
                else
                    return new CustomDivider(mHeight, mLPadding, mRPadding, mColour, mListNormalStateColor, mHasOffset);
            }
        }
    }

    /**
     * Draws the theme's android:listDivider drawable beneath chosen items, spanning the
     * RecyclerView's width inside its padding.
     */
    public static class DefaultDivider extends RecyclerView.ItemDecoration {

        private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

        private Drawable mDivider;
        private RecyclerViewDividerInterface mDividerInterface = null;
        private RecyclerViewStickyHeaderAdapter mAdapter = null;

        public DefaultDivider(Context context) {
            // Passing a null interface gives a divider under every item, unless setupStickyHeader
            // later sets an adapter.
            this(context, null);
        }

        public DefaultDivider(Context context, RecyclerViewDividerInterface recyclerViewDividerInterface) {
            mDividerInterface = recyclerViewDividerInterface;
            // Reads the divider drawable from the context's theme. The TypedArray is recycled once
            // the value is read, as the platform requires.
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
        }

        /**
         * Can be called after construction. Once an adapter is set, it overrides the divider
         * interface in both drawing and spacing.
         */
        public void setupStickyHeader(RecyclerViewStickyHeaderAdapter adapter, boolean hasSticky) {
            if (hasSticky) {
                mAdapter = adapter;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int childCount = parent.getChildCount();

            if(mAdapter != null) {
                // Only draw a divider between children that share the same header
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // As in CustomDivider, the last attached child is skipped because it has no
                    // neighbour to compare header ids with.
                    if (i == childCount - 1) {
                        continue;
                    }
                    View nextChild = parent.getChildAt(i + 1);
                    long headerValue = mAdapter.getHeaderId(parent.getChildAdapterPosition(child));
                    long nextHeaderValue = mAdapter.getHeaderId(parent.getChildAdapterPosition(nextChild));
                    if (headerValue == nextHeaderValue) {
                        drawDividerForVerticalList(c, parent, child);
                    }
                }
            }else if(mDividerInterface != null) {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    if(mDividerInterface.hasDivider(parent.getChildAdapterPosition(child))) {
                        drawDividerForVerticalList(c, parent, child);
                    }
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    drawDividerForVerticalList(c, parent, child);
                }
            }

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int offset = 0;
            // The offset is the drawable's intrinsic height, read again on every call.
            final int position = parent.getChildAdapterPosition(view);
            final int nextPosition = position + 1;
            if (mAdapter != null) {
                if (nextPosition != RecyclerViewStickyHeaderAdapter.NO_HEADER && mAdapter.getHeaderId(position) == mAdapter.getHeaderId(nextPosition)) {
                    offset = mDivider.getIntrinsicHeight();
                }
            } else if(mDividerInterface == null) {
                offset =  mDivider.getIntrinsicHeight();
            } else if(mDividerInterface.hasDivider(parent.getChildAdapterPosition(view))) {
                offset =  mDivider.getIntrinsicHeight();
            }
            outRect.set(0, 0, 0, offset);
        }

        /**
         * Unlike CustomDivider, the divider is placed below the child's bottom margin rather than
         * over the child. For example, a child bottom of 300, a margin of 8 and a 2-pixel drawable
         * give a top of 308 and a bottom of 310.
         */
        private void drawDividerForVerticalList(Canvas c, RecyclerView parent, View child) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);

        }
    }

    /**
     * Decides per adapter position whether an item gets a divider. The same position is asked
     * about for both drawing and spacing, so the answer needs to be the same for both calls.
     */
    public interface RecyclerViewDividerInterface {
        boolean hasDivider(int position);
    }
}
