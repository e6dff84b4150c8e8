/*
 * A ViewGroup that inflates three labels and three arrow images into itself and places them in one
 * row. onMeasure sizes the arrows first, caps overdue when it wants more than two thirds of the
 * width the arrows leave, and splits the rest evenly as upper bounds for status and priority.
 * onLayout reads those sizes and either pins status left and overdue right or spreads pairs with
 * equal gaps, depending on which labels are visible. Both passes rely on every child carrying
 * MarginLayoutParams.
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

/*
 * Lays out status, priority and overdue in one row, each followed by its arrow.
 * The remaining horizontal space is distributed as gaps between the visible views.
 */
public class TicketDetailsHeaderThirdLine extends ViewGroup {

	private TextView statusView;
	private TextView priorityView;
	private TextView overdueView;
	private ImageView firstArrow;
	private ImageView secondArrow;
	private ImageView thirdArrow;

	/**
	 * Set at the end of onMeasure to priority's measured width plus margins; a local of the same
	 * name shadows it until then.
	 */
	int priorityWidth;
	

	public TicketDetailsHeaderThirdLine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TicketDetailsHeaderThirdLine(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// attachToRoot is true, so the layout's views become direct children of this group, which
		// the lookups below depend on.
		LayoutInflater.from(context).inflate(R.layout.ticketdetails_header_third_line, this, true);
		
		statusView = (TextView) findViewById(R.id.status);
		priorityView = (TextView) findViewById(R.id.priority);
		overdueView = (TextView) findViewById(R.id.overdue);
		firstArrow = (ImageView) findViewById(R.id.arrow1);
		secondArrow = (ImageView) findViewById(R.id.arrow2);
		thirdArrow = (ImageView) findViewById(R.id.arrow3);
		
	}
	
	private int getMeasuredHeightWithMargins(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
	}

	private int getMeasuredWidthWithMargins(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
	}

	/**
	 * Reads the laid-out width rather than the measured one, so it is only meaningful right after
	 * layout has been called on the child, as onLayout does.
	 */
	private int getLayoutWidthWithMargins(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return child.getWidth() + lp.leftMargin + lp.rightMargin;
	}

	/**
	 * Only the left and top margins shift the child; w and h become its exact size.
	 */
	private void layoutChildWithMargins(View child, int l, int t, int w, int h) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		l += lp.leftMargin;
		t += lp.topMargin;
		child.layout(l, t, l + w, t + h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int parentLeft = 0;
		
		int width = 0;
		
		// The priority and due arrows follow their labels, as in onMeasure. An arrow that is not
		// laid out keeps its old bounds and would still draw, so it is hidden along with its label.
		secondArrow.setVisibility(priorityView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		thirdArrow.setVisibility(overdueView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

		// Status and arrow1 are placed in every branch. Each arrow is vertically centred on its
		// label: a 40 px label with a 16 px arrow gives an offset of 12.
		if(priorityView.getVisibility() == View.VISIBLE) {
					
			if(overdueView.getVisibility() == View.VISIBLE) {
				
				//status
				layoutChildWithMargins(statusView, parentLeft, 0, statusView.getMeasuredWidth(), statusView.getMeasuredHeight());
				// width sums everything except priority and arrow2, and is used to test whether
				// any space is left for them.
				width = parentLeft + getLayoutWidthWithMargins(statusView);
				
				//arrow1
				layoutChildWithMargins(firstArrow, statusView.getRight(), statusView.getTop()+((statusView.getBottom()-statusView.getTop()-firstArrow.getMeasuredHeight())/2), firstArrow.getMeasuredWidth(), firstArrow.getMeasuredHeight());
				width += getLayoutWidthWithMargins(firstArrow);
							
				//due
				int dl = r - l - getMeasuredWidthWithMargins(overdueView) - getMeasuredWidthWithMargins(thirdArrow);
				// Coordinates are local, so r - l is this view's width and dl pins overdue and
				// arrow3 flush right; a 300 px row with overdue 80 and arrow3 10 puts overdue at
				// 210.
				layoutChildWithMargins(overdueView, dl, 0, overdueView.getMeasuredWidth(), overdueView.getMeasuredHeight());
				width += getLayoutWidthWithMargins(overdueView);
				
				//arrow3
				layoutChildWithMargins(thirdArrow, overdueView.getRight(), overdueView.getTop()+((overdueView.getBottom()-overdueView.getTop()-thirdArrow.getMeasuredHeight())/2), thirdArrow.getMeasuredWidth(), thirdArrow.getMeasuredHeight());
				width += getLayoutWidthWithMargins(thirdArrow);
				
				//figure out gap
				int rw = getMeasuredWidth()-width;
				if(rw > 0) {
					// The leftover is halved so priority and arrow2 sit centred between arrow1 and
					// overdue. Example: with no margins, a 300 px row, status 60, priority 50,
					// overdue 80 and 10 px arrows give rw 80 and gap 40. Priority then starts at
					// 110, and arrow2 ends 40 px before overdue.
					rw = getMeasuredWidth()-(getMeasuredWidthWithMargins(overdueView)+getMeasuredWidthWithMargins(thirdArrow)+getMeasuredWidthWithMargins(statusView)+getMeasuredWidthWithMargins(firstArrow))-(getMeasuredWidthWithMargins(secondArrow)+getMeasuredWidthWithMargins(priorityView));
					int gap = rw/2;
					//status to priority
					layoutChildWithMargins(priorityView, firstArrow.getRight()+gap, 0, priorityView.getMeasuredWidth(), priorityView.getMeasuredHeight());
				}
				else {
					// When the other four views already fill the row, priority follows arrow1 with
					// no gap.
					layoutChildWithMargins(priorityView, firstArrow.getRight(), 0, priorityView.getMeasuredWidth(), priorityView.getMeasuredHeight());
				}
				
				//arrow2
				layoutChildWithMargins(secondArrow, priorityView.getRight(), priorityView.getTop()+((priorityView.getBottom()-priorityView.getTop()-secondArrow.getMeasuredHeight())/2), secondArrow.getMeasuredWidth(), secondArrow.getMeasuredHeight());
				
			}
			else {
				// The space left by the two pairs is split into four gaps: one before status, one
				// after arrow2, and two between them. For example, 300 px less 130 px of views
				// gives gap 42 by integer division.
				int gap = (getMeasuredWidth() - (getMeasuredWidthWithMargins(firstArrow) + getMeasuredWidthWithMargins(secondArrow) + getMeasuredWidthWithMargins(statusView) + getMeasuredWidthWithMargins(priorityView))) / 4;
				
				//status
				layoutChildWithMargins(statusView, parentLeft+gap, 0, statusView.getMeasuredWidth(), statusView.getMeasuredHeight());
				
				//arrow1
				layoutChildWithMargins(firstArrow, statusView.getRight(), statusView.getTop()+((statusView.getBottom()-statusView.getTop()-firstArrow.getMeasuredHeight())/2), firstArrow.getMeasuredWidth(), firstArrow.getMeasuredHeight());
							
				//priority
				layoutChildWithMargins(priorityView, r-l-(getMeasuredWidthWithMargins(priorityView)+getMeasuredWidthWithMargins(secondArrow)+gap), 0, priorityView.getMeasuredWidth(), priorityView.getMeasuredHeight());				
										
				//arrow2
				layoutChildWithMargins(secondArrow, priorityView.getRight(), priorityView.getTop()+((priorityView.getBottom()-priorityView.getTop()-secondArrow.getMeasuredHeight())/2), secondArrow.getMeasuredWidth(), secondArrow.getMeasuredHeight());
						
			}
		}
		else {
			
			if(overdueView.getVisibility() == View.VISIBLE) {
				
				// Same four-gap split, with overdue and arrow3 as the right-hand pair.
				int gap = (getMeasuredWidth() - (getMeasuredWidthWithMargins(firstArrow) + getMeasuredWidthWithMargins(thirdArrow) + getMeasuredWidthWithMargins(statusView) + getMeasuredWidthWithMargins(overdueView))) / 4;
				
				//status
				layoutChildWithMargins(statusView, parentLeft+gap, 0, statusView.getMeasuredWidth(), statusView.getMeasuredHeight());
				
				//arrow1
				layoutChildWithMargins(firstArrow, statusView.getRight(), statusView.getTop()+((statusView.getBottom()-statusView.getTop()-firstArrow.getMeasuredHeight())/2), firstArrow.getMeasuredWidth(), firstArrow.getMeasuredHeight());
							
				//due
				layoutChildWithMargins(overdueView, r-l-(getMeasuredWidthWithMargins(overdueView)+getMeasuredWidthWithMargins(thirdArrow)+gap), 0, overdueView.getMeasuredWidth(), overdueView.getMeasuredHeight());
				
				//arrow3
				layoutChildWithMargins(thirdArrow, overdueView.getRight(), overdueView.getTop()+((overdueView.getBottom()-overdueView.getTop()-thirdArrow.getMeasuredHeight())/2), thirdArrow.getMeasuredWidth(), thirdArrow.getMeasuredHeight());
			}
			else {
				// Status and its arrow are centred, with half the leftover on each side.
				int gap = (getMeasuredWidth() - (getMeasuredWidthWithMargins(firstArrow) + getMeasuredWidthWithMargins(statusView))) / 2;
				
				//status
				layoutChildWithMargins(statusView, parentLeft+gap, 0, statusView.getMeasuredWidth(), statusView.getMeasuredHeight());
				
				//arrow1
				layoutChildWithMargins(firstArrow, statusView.getRight(), statusView.getTop()+((statusView.getBottom()-statusView.getTop()-firstArrow.getMeasuredHeight())/2), firstArrow.getMeasuredWidth(), firstArrow.getMeasuredHeight());
				
			}
			
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Only the size is read; the row reports this width as its own.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

	
		
		int measuredWidth = 0;
		int used = 0;
		
		// Arrows are measured first and their widths summed in used. arrow2 and arrow3 are
		// measured only when their labels show, matching the visibility onLayout gives them.
		if(firstArrow.getVisibility() == View.VISIBLE) {
			//fix arrow1 to min size
			measureChildWithMargins(firstArrow, widthMeasureSpec, used, heightMeasureSpec, 0);
			used += getMeasuredWidthWithMargins(firstArrow);
		}		
		if(priorityView.getVisibility() == View.VISIBLE) {
			//fix arrow2 to min size
			measureChildWithMargins(secondArrow, widthMeasureSpec, used, heightMeasureSpec, 0);
			used += getMeasuredWidthWithMargins(secondArrow);	
		}
		if(overdueView.getVisibility() == View.VISIBLE) {
			//fix arrow3 to min size
			measureChildWithMargins(thirdArrow, widthMeasureSpec, used, heightMeasureSpec, 0);
			used += getMeasuredWidthWithMargins(thirdArrow);
		}

		// One third of the width the arrows leave.
		measuredWidth = (sizeWidth - used) / 3;

		if(overdueView.getVisibility() == View.VISIBLE) {
			//measure due
			measureChildWithMargins(overdueView, widthMeasureSpec, used, heightMeasureSpec, 0);
			int dueWidth = getMeasuredWidthWithMargins(overdueView);
			// An overdue wider than two thirds is remeasured as if 2*measuredWidth were already
			// used. In a 300 px row with 30 px of arrows, measuredWidth is 90, so overdue gets at
			// most 120 px, less padding and margins.
			if(dueWidth > measuredWidth*2) {
				measureChildWithMargins(overdueView, widthMeasureSpec, measuredWidth*2, heightMeasureSpec, 0);
				dueWidth = getMeasuredWidthWithMargins(overdueView);
			}
			else {
				measureChildWithMargins(overdueView, widthMeasureSpec, used, heightMeasureSpec, 0);
				dueWidth = getMeasuredWidthWithMargins(overdueView);				
			}
			used += dueWidth;
		}

		// Status and priority each get half of what the arrows and overdue leave, as an AT_MOST
		// bound.
		int statusWidth = (sizeWidth - used) / 2;
		int priorityWidth = (sizeWidth - used) / 2;

		
		int widthSpec = MeasureSpec.makeMeasureSpec(statusWidth, MeasureSpec.AT_MOST);
		
		statusView.measure(widthSpec, heightMeasureSpec);
		statusWidth = getMeasuredWidthWithMargins(statusView);
		
		widthSpec = MeasureSpec.makeMeasureSpec(priorityWidth, MeasureSpec.AT_MOST);
		priorityView.measure(widthSpec, heightMeasureSpec);
		this.priorityWidth = getMeasuredWidthWithMargins(priorityView);
		
				
		// Only status sets the height, so a taller priority or overdue view does not enlarge the
		// row.
		int measuredHeight = 0 + getMeasuredHeightWithMargins(statusView) + getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(sizeWidth, measuredHeight);
	}


	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}

	/**
	 * Gives XML children MarginLayoutParams, which measureChildWithMargins and the margin helpers
	 * cast to.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params also get MarginLayoutParams, sized to wrap their content.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
