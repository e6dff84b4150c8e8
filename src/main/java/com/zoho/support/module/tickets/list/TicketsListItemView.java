/*
 * Lays out one ticket list row by hand: the constructor inflates the row layout into this
 * ViewGroup and caches each child, then onMeasure and onLayout place them in four stacked rows
 * beside a left icon column. The rows are ticket id with an optional department, subject, customer
 * name with received time and due-date marker, and agent name with an optional status and thread
 * count, while the overflow icon sits at the top right. onMeasure sizes children by passing the
 * space already used to measureChildWithMargins. onLayout walks the same rows, advancing x by each
 * placed child's width and y by each row's height. Every child must carry MarginLayoutParams,
 * which the helper methods cast to.
 */
package com.zoho.support.module.tickets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;

public class TicketsListItemView extends ViewGroup {

    private final ImageView selection;
    private final TextView ticketStatus;
    private final ImageView blackDotOne;
    private final ImageView blackDotTwo;
    private final TextView ticketId;
    private final ImageView channel;
    private final TextView ticketSubject;
    private final TextView threadCount;
    private final TextView separator;
    private final TextView receivedTime;
    private final TextView customerName;
    private final ImageView blackDotThree;
    private final TextView agentName;
    private final ImageView moreOptions;
    private final ImageView headphones;
    private final ImageView dueDateIndicator;
    private final ImageView threadIcon;

    private final TextView department;

    /**
     * Counts the columns sharing the bottom row. It is raised to 2 only inside onMeasure while the
     * status is shown and lowered again at the end, so it is back to 1 between passes.
     */
    private int visibleColumns = 1;

    public TicketsListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TicketsListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot true adds the inflated views under this view, which lets the findViewById
        // calls below find them as children to measure and lay out.
        LayoutInflater.from(context).inflate(R.layout.tickets_list_item_view, this, true);

        selection = (ImageView) findViewById(R.id.selection);
        ticketStatus = (TextView) findViewById(R.id.ticket_status);
        blackDotOne = (ImageView) findViewById(R.id.black_dot_one);
        blackDotTwo = (ImageView) findViewById(R.id.black_dot_two);
        ticketId = (TextView) findViewById(R.id.ticket_id);
        channel = (ImageView) findViewById(R.id.channel);
        ticketSubject = (TextView) findViewById(R.id.ticket_subject);
        threadCount = (TextView) findViewById(R.id.thread_count);
        separator = (TextView) findViewById(R.id.separator);
        receivedTime = (TextView) findViewById(R.id.ticket_received_time);
        customerName = (TextView) findViewById(R.id.ticket_customer_name);
        blackDotThree = (ImageView) findViewById(R.id.black_dot_three);
        agentName = (TextView) findViewById(R.id.agent_name);
        moreOptions = (ImageView) findViewById(R.id.more_options);
        headphones = (ImageView) findViewById(R.id.headphones);
        dueDateIndicator = (ImageView) findViewById(R.id.ticket_due_date_indicator);
        threadIcon = (ImageView) findViewById(R.id.thread_icon);
        department = findViewById(R.id.ticket_department);
    }

    /**
     * Returning false tells the framework this view does not scroll, so children show their
     * pressed state without the tap delay.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Uses the measured height, so it gives the same value as getMeasuredHeightWithMargins and is
     * valid any time after onMeasure.
     */
    private int getHeightWithMargins(final View view) {
        final MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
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
     * Reads getWidth, which is set only once the child has been laid out, so onLayout calls it
     * only after the matching layoutChild.
     */
    private int getWidthWithMargins (View v) {
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return v.getWidth() + lp.leftMargin + lp.rightMargin;
    }

    /**
     * Offsets by the left and top margins but takes width and height as given, so callers pass
     * measured sizes and the margins fall outside the child's bounds.
     */
    private void layoutChild(View child, int x, int y, int width, int height) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int cx = x + lp.leftMargin;
        int cy = y + lp.topMargin;
        child.layout(cx, cy, cx + width, cy + height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * XML inflation comes through here, so children get MarginLayoutParams and the casts in the
     * helpers hold.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The text column starts 72dp (64dp + 8dp) from the left edge, leaving room for the icons
        // placed at 16dp.
        int layoutStartX = getResources().getDimensionPixelSize(R.dimen.dp64) + getResources().getDimensionPixelSize(R.dimen.dp8);
        int edgeSpace = getResources().getDimensionPixelSize(R.dimen.dp16);
        int childTop = getPaddingTop();
        int gap = getResources().getDimensionPixelSize(R.dimen.dp4);

        int layoutX = layoutStartX;

        int startY = childTop + getResources().getDimensionPixelSize(R.dimen.dp16);

        layoutChild(channel, edgeSpace, startY, channel.getMeasuredWidth(), channel.getMeasuredHeight());
        // Selection and channel get the same origin, so they occupy the same spot.
        layoutChild(selection, edgeSpace, startY, selection.getMeasuredWidth(), selection.getMeasuredHeight());

        if (department.getVisibility() == View.VISIBLE) {
            // The dot's top, not its center, is placed at half the department's height.
            int centerY = startY + department.getMeasuredHeight() / 2;

            layoutChild(ticketId, layoutStartX, startY, ticketId.getMeasuredWidth(), ticketId.getMeasuredHeight());
            layoutStartX += getWidthWithMargins(ticketId);
            layoutChild(blackDotTwo, layoutStartX , centerY, blackDotTwo.getMeasuredWidth(), blackDotTwo.getMeasuredHeight());
            layoutStartX = layoutStartX + getWidthWithMargins(blackDotTwo);
            layoutChild(department, layoutStartX, startY, department.getMeasuredWidth(), department.getMeasuredHeight());
        } else {
            layoutChild(ticketId, layoutStartX, startY, ticketId.getMeasuredWidth(), ticketId.getMeasuredHeight());

        }

        // Right-aligned against the measured width, at the top padding rather than at the 16dp row
        // start.
        int optionLeft = getMeasuredWidth() - moreOptions.getMeasuredWidth();
        int optionTop = childTop;
        layoutChild(moreOptions, optionLeft,optionTop, moreOptions.getMeasuredWidth(), moreOptions.getMeasuredHeight());

        // x resets to the text column for each new row.
        layoutStartX = layoutX;

        startY = startY + getHeightWithMargins(ticketId);
        layoutChild(ticketSubject, layoutStartX, startY, ticketSubject.getMeasuredWidth(), ticketSubject.getMeasuredHeight());


        startY = startY + getHeightWithMargins(ticketSubject);
        layoutChild(customerName, layoutStartX , startY, customerName.getMeasuredWidth(), customerName.getMeasuredHeight());

        layoutStartX = layoutStartX + getWidthWithMargins(customerName);
        // Centers the dot on the customer name and moves it down 1dp; for example, a 20px name and
        // a 6px dot give startY + 7px + 1dp.
        int dotTop = startY + (customerName.getMeasuredHeight()-blackDotThree.getMeasuredHeight())/2 + getResources().getDimensionPixelSize(R.dimen.dp1);
        layoutChild(blackDotThree, layoutStartX , dotTop, blackDotThree.getMeasuredWidth(), blackDotThree.getMeasuredHeight());


        layoutStartX = layoutStartX + getWidthWithMargins(blackDotThree);
        // Aligns the time's bottom edge with the customer name's bottom; for example, a 24px name
        // and an 18px time put the time 6px below the row top.
        layoutChild(receivedTime, layoutStartX , customerName.getMeasuredHeight() - receivedTime.getMeasuredHeight() + startY, receivedTime.getMeasuredWidth(), receivedTime.getMeasuredHeight());

        layoutStartX = layoutStartX + getWidthWithMargins(receivedTime);
        // Placed 4dp after the time and centered on its height.
        layoutChild(dueDateIndicator, layoutStartX + gap , receivedTime.getMeasuredHeight()/2 + startY - dueDateIndicator.getMeasuredHeight()/2, dueDateIndicator.getMeasuredWidth(), dueDateIndicator.getMeasuredHeight());

        layoutStartX = layoutX;
        startY = startY + getHeightWithMargins(customerName);
        // The dot before the status uses half the status height as its top offset.
        int secondRowCenterY = startY + ticketStatus.getMeasuredHeight() / 2;
        // Headphones are centered against the agent name's height, margins included.
        layoutChild(headphones, layoutStartX , startY + (getHeightWithMargins(agentName) - getHeightWithMargins(headphones))/2, headphones.getMeasuredWidth(), headphones.getMeasuredHeight());
        layoutStartX = layoutStartX + getWidthWithMargins(headphones);
        layoutChild(agentName, layoutStartX , startY, agentName.getMeasuredWidth(), agentName.getMeasuredHeight());

        layoutStartX = layoutStartX + getWidthWithMargins(agentName);
        if(ticketStatus.getVisibility() == View.VISIBLE){
            layoutChild(blackDotOne, layoutStartX, secondRowCenterY, blackDotOne.getMeasuredWidth(), blackDotOne.getMeasuredHeight());
            layoutStartX = layoutStartX + getWidthWithMargins(blackDotOne);
            layoutChild(ticketStatus, layoutStartX, startY, ticketStatus.getMeasuredWidth(), ticketStatus.getMeasuredHeight());
        }
        if (threadCount != null && !threadCount.getText().equals("") && threadCount.getVisibility() == View.VISIBLE) {
            // Starts half the overflow icon's width in from the right edge, and moves a further
            // 8dp left when the count is wider than that half; for example, a 48px icon and a 30px
            // count give width - 24px - 8dp.
            int threadCountLeft = getMeasuredWidth() - moreOptions.getMeasuredWidth()/2;
            if (moreOptions.getMeasuredWidth()/2 < threadCount.getMeasuredWidth()) {
                threadCountLeft = threadCountLeft - getResources().getDimensionPixelSize(R.dimen.dp8);
            }

            layoutChild(threadCount, threadCountLeft, startY, threadCount.getMeasuredWidth(), threadCount.getMeasuredHeight());
            // Uses threadCount's getLeft and getBottom, so threadCount must be laid out first; the
            // icon ends flush against its left side with the bottoms aligned.
            layoutChild(threadIcon, threadCount.getLeft() - threadIcon.getMeasuredWidth(), threadCount.getBottom() - threadIcon.getMeasuredHeight(), threadIcon.getMeasuredWidth(), threadIcon.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This widthUsed offset starts at 76dp (64dp + 12dp); measureChildWithMargins subtracts
        // it, plus padding and margins, from the parent width, so each child is limited to what is
        // left of the row.
        int measureStartX = getResources().getDimensionPixelSize(R.dimen.dp64) +  getResources().getDimensionPixelSize(R.dimen.dp12);
        int edgeSpace = getResources().getDimensionPixelSize(R.dimen.dp16);
        int measureStartY = edgeSpace;
        int gap = getResources().getDimensionPixelSize(R.dimen.dp8);


        int width = MeasureSpec.getSize(widthMeasureSpec);

        int layoutX = measureStartX;

        // moreOptions is measured first so its width is reserved before ticketId and department
        // take their share of the top row.
        measureChildWithMargins(moreOptions, widthMeasureSpec, measureStartX, heightMeasureSpec, 0);
        measureStartX += getMeasuredWidthWithMargins(moreOptions);

        // The subject gets the full width as an AT_MOST limit, which measureChildWithMargins still
        // reduces by layoutX.
        final int widthSpec =MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        measureChildWithMargins(ticketId, widthMeasureSpec, measureStartX, heightMeasureSpec, measureStartY);
        measureStartX += getMeasuredWidthWithMargins(ticketId);

        if (department.getVisibility() == View.VISIBLE) {
            if (blackDotTwo.getVisibility() == View.VISIBLE) {
                measureChildWithMargins(blackDotTwo, widthMeasureSpec, measureStartX, heightMeasureSpec, measureStartY);
                measureStartX += getMeasuredWidthWithMargins(blackDotTwo);
            }
            measureChildWithMargins(department, widthMeasureSpec, measureStartX , heightMeasureSpec, measureStartY);
        }

        // Only the ticket id's height advances the y offset, because the department shares its
        // row.
        measureStartY += getMeasuredHeightWithMargins(ticketId);

        measureChildWithMargins(channel, widthMeasureSpec, edgeSpace, heightMeasureSpec, measureStartY);
        measureChildWithMargins(selection, widthMeasureSpec, edgeSpace, heightMeasureSpec, measureStartY);

        measureChildWithMargins(ticketSubject, widthSpec, layoutX, heightMeasureSpec, measureStartY);
        measureStartY = measureStartY + getMeasuredHeightWithMargins(ticketSubject) + gap;

        // This second measurement replaces the one from the top row, so moreOptions keeps the size
        // measured here, and layout then uses that size.
        measureChildWithMargins(moreOptions, widthMeasureSpec, layoutX, heightMeasureSpec, measureStartY);
        int secondLayOut = layoutX + getMeasuredWidthWithMargins(moreOptions);
        measureChildWithMargins(receivedTime, widthMeasureSpec, secondLayOut, heightMeasureSpec, measureStartY);

        measureChildWithMargins(blackDotThree, widthMeasureSpec, secondLayOut + getMeasuredWidthWithMargins(receivedTime), heightMeasureSpec, measureStartY);
        // Caps the customer name at the full width minus the overflow icon, and the widthUsed
        // argument takes away the time and dot widths as well.
        int customerNameMaxWidth = MeasureSpec.makeMeasureSpec(width - moreOptions.getMeasuredWidth(), MeasureSpec.AT_MOST);
        measureChildWithMargins(customerName, customerNameMaxWidth, secondLayOut + getMeasuredWidthWithMargins(receivedTime) + getMeasuredWidthWithMargins(blackDotThree), heightMeasureSpec, measureStartY);

        measureStartY =  measureStartY + getMeasuredHeightWithMargins(customerName);
        // The due-date marker is measured only when visible; a gone marker keeps whatever size it
        // had before.
        if(dueDateIndicator.getVisibility()== View.VISIBLE ){
            measureChildWithMargins(dueDateIndicator, widthMeasureSpec, secondLayOut + getMeasuredWidthWithMargins(receivedTime) + getMeasuredWidthWithMargins(blackDotThree) , heightMeasureSpec, measureStartY);
        }
        measureStartX = layoutX;

        measureChildWithMargins(headphones, widthMeasureSpec, measureStartX, heightMeasureSpec, measureStartY);
        measureStartX = measureStartX + getMeasuredWidthWithMargins(headphones);

        // The thread count and its icon are measured only when the count has text and is visible,
        // and their widths are then deducted from the space left for the agent name.
        if (threadCount != null && !threadCount.getText().equals("") && threadCount.getVisibility() == View.VISIBLE) {
            measureChildWithMargins(threadIcon, widthMeasureSpec, measureStartX, heightMeasureSpec, measureStartY);
            measureStartX += getMeasuredWidthWithMargins(threadIcon);

            measureChildWithMargins(threadCount, widthMeasureSpec, measureStartX, heightMeasureSpec, measureStartY);
            measureStartX += getMeasuredWidthWithMargins(threadCount);
        }

        int firstRowWidth = width - measureStartX - getPaddingRight();
        // Keeps the parent's height size but drops its mode, so agent name and status are measured
        // with no height limit.
        int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);

        // Without a status, the agent name may use up to the rest of the row.
        if(ticketStatus.getVisibility() != View.VISIBLE){
            final int maxDesiredWidth = MeasureSpec.makeMeasureSpec(firstRowWidth, MeasureSpec.AT_MOST);
            final int desiredHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
            measureChildWithMargins(agentName, maxDesiredWidth, measureStartX, desiredHeightSpec, measureStartY);
        }else if(ticketStatus.getVisibility() == View.VISIBLE && ticketStatus != null){
            visibleColumns++;
            measureChildWithMargins(blackDotOne, widthMeasureSpec, measureStartX, heightMeasureSpec, measureStartY);
            measureStartX = measureStartX + getMeasuredWidthWithMargins(blackDotOne);
            // agent name and status share the rest of the row; a short one leaves its unused space to the other
            int rowWidth = width - measureStartX - getPaddingRight() - gap;
            // Example: a rowWidth of 400px gives 200px each; a 120px name fits and stays 120px,
            // while a 300px status does not and is remeasured at up to 280px.
            int availableWidth = rowWidth/visibleColumns;
            int availableSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
            // These first passes use the full parent width, so each child reports its natural
            // width for the comparisons below.
            measureChildWithMargins(agentName, widthMeasureSpec, measureStartX, heightSpec, measureStartY);
            measureChildWithMargins(ticketStatus, widthMeasureSpec, measureStartX, heightSpec, measureStartY);

            boolean countName = false;
            boolean countStatus = false;

            if(agentName.getMeasuredWidth() < availableWidth){
                agentName.measure(availableSpec,heightSpec);
                countName = true;
            }
            if(ticketStatus.getMeasuredWidth() < availableWidth){
                ticketStatus.measure(availableSpec,heightSpec);
                countStatus = true;
            }
            if(countName && !countStatus){
                ticketStatus.measure(MeasureSpec.makeMeasureSpec(rowWidth - agentName.getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
            }
            else if(!countName && countStatus){
                agentName.measure(MeasureSpec.makeMeasureSpec(rowWidth - ticketStatus.getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
            }
            else{
                agentName.measure(availableSpec,heightSpec);
                ticketStatus.measure(availableSpec,heightSpec);
            }
            // Restoring the count keeps the split at two columns on the next measure pass.
            visibleColumns--;
        }

        // Height is the rows summed from a 16dp start, plus the status height (the agent name
        // height when the status is hidden) and the vertical padding.
        setMeasuredDimension(width, measureStartY + (ticketStatus.getVisibility() == View.VISIBLE ? ticketStatus.getMeasuredHeight() : agentName.getMeasuredHeight()) + getPaddingTop() + getPaddingBottom());
    }
}
