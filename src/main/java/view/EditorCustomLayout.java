/*
 * Lays out two children in a vertical stack, with child 0 on top and child 1 beneath, each offset
 * by the left and top padding plus its margins. Measuring runs in reverse: child 1 is measured
 * first, and its height with margins counts as used before child 0 is measured, so child 0 takes
 * what is left. The layout reports the sizes given by its parent's specs, and both passes expect
 * children at indexes 0 and 1.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class EditorCustomLayout extends ViewGroup {

    public EditorCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params default to wrap-content width and match-parent height.
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Foreign params keep their width and height, and their margins start at zero.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void measureChildWithMargins(
            View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Margins count as used space; for example, an exact 1000 px parent with 20 px used and 10
        // px side margins leaves 960 px for the child.
        final int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                parentWidthMeasureSpec, widthUsed + lp.leftMargin + lp.rightMargin, lp.width);

        final int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                parentHeightMeasureSpec, heightUsed + lp.topMargin + lp.bottomMargin, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();

        int top = paddingTop;
        final View child = this.getChildAt(0);
        final MarginLayoutParams lpChild = (MarginLayoutParams) child.getLayoutParams();
        top += lpChild.topMargin;
        child.layout(paddingLeft + lpChild.leftMargin, top,
                paddingLeft + lpChild.leftMargin + child.getMeasuredWidth(), top + child.getMeasuredHeight());

        // Example: top padding 8, child 0 margins of 4 and 6, and a height of 100 place child 0 at
        // 12 to 112, so child 1 starts at 118 plus its own top margin.
        top += child.getMeasuredHeight() + lpChild.bottomMargin;
        final View child1 = this.getChildAt(1);
        final MarginLayoutParams lpChild1 = (MarginLayoutParams) child1.getLayoutParams();
        top += lpChild1.topMargin;
        child1.layout(paddingLeft + lpChild1.leftMargin, top,
                paddingLeft + lpChild1.leftMargin + child1.getMeasuredWidth(), top + child1.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightUsed holds the horizontal padding and is passed as the width already used.
        int heightUsed = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();

        // The second child is measured first so the first one gets the remaining height
        View child1 = getChildAt(1);
        MarginLayoutParams lp1 = (MarginLayoutParams) child1.getLayoutParams();
        // A gone child 1 takes no height, leaving child 0 the whole space inside the padding.
        if (child1.getVisibility() != GONE) {
            measureChildWithMargins(child1, widthMeasureSpec, heightUsed, heightMeasureSpec, height);
            height += child1.getMeasuredHeight() + lp1.topMargin + lp1.bottomMargin;
        }

        View child2 = getChildAt(0);
        MarginLayoutParams lp2 = (MarginLayoutParams) child2.getLayoutParams();
        measureChildWithMargins(child2, widthMeasureSpec, heightUsed, heightMeasureSpec, height);

        // resolveSize of a spec's own size returns that size in every mode, so the children never
        // affect this view's measured size.
        setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
                resolveSize(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec));

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(this.getContext(), attrs);
    }
}
