/*
 * Custom ticket-list row that inflates a fixed child layout into itself and sizes and places those
 * children by hand instead of through a standard layout. onMeasure walks the rows from top to
 * bottom: a header with ticket id and received time, the subject with a thread count, customer and
 * account names, then status with lock, due-date and owner icons. It passes the running horizontal
 * offset as widthUsed and the running row top as heightUsed, then sums the rows into the view's
 * height. onLayout repeats the same row walk with matching dp offsets, using the measured sizes
 * and each child's width from the layout step just done. The comfortLayout flag switches both
 * passes between two arrangements of the status row, and shareCount is raised and restored inside
 * onMeasure while two names split one row.
 */
package com.zoho.support.module.tickets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zoho.support.R;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

/**
 * Extends ViewGroup directly, so a child that onMeasure and onLayout do not handle is neither
 * measured nor positioned by this class.
 */
public class CustomTicketListItem extends ViewGroup {
    /**
     * Child views resolved by id in the constructor; a missing id would leave a field null, and
     * the measure pass reads these fields without null checks on most of them.
     */
    private final RadioButton selectButton;
    private final ImageView threadActionIcon;
    private final TextView ticketId;
    private final ImageView blackDotOne;
    private final TextView department;
    private final TextView parentChildText;
    private final ImageView parentChildDot;
    private final TextView receivedTime;
    private final TextView subject;
    private final ImageView threadIcon;
    private final TextView threadCount;
    private final ImageView primeUserIcon;
    private final ImageView happinessRatingIcon;
    private final TextView customerName;
    private final ImageView blackDotTwo;
    private final TextView accountName;
    private final TextView status;
    private final ImageView blackDotFive;
    private final ImageView lockIcon;
    private final ImageView blackDotThree;
    private final ImageView dueDateIndicator;
    private final ImageView assignedToIcon;
    private final ImageView teamImage;
    private final TextView agentName;
    private final ImageView blackDotFour;
    // Number of views sharing the customer row width; raised while the account name is measured
    private int shareCount=1;
    /**
     * Read by both onMeasure and onLayout: false (default) puts the owner icons at the end edge of
     * the status row, true puts team or assignee icon, agent name and a dot before the status
     * text.
     */
    private boolean comfortLayout = false;

    public CustomTicketListItem(Context context) {
        this(context, null);
    }

    public CustomTicketListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so the layout is always inflated and children
     * resolved before any measure pass.
     */
    public CustomTicketListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true makes the layout's views direct children;
        // generateLayoutParams(AttributeSet) below gives them MarginLayoutParams, which the margin
        // helpers and measureChildWithMargins cast to.
        inflater.inflate(R.layout.ticket_list_item_view_new, this, true);

        selectButton = findViewById(R.id.is_selected);
        threadActionIcon = findViewById(R.id.thread_action);
        ticketId = findViewById(R.id.ticket_id);
        blackDotOne = findViewById(R.id.black_dot_one);
        parentChildDot = findViewById(R.id.list_parent_child_ticketing_dot);
        department =  findViewById(R.id.ticket_department);
        parentChildText = findViewById(R.id.list_parent_child_ticketing);
        receivedTime =  findViewById(R.id.ticket_received_time);
        subject =  findViewById(R.id.ticket_subject);
        threadIcon =  findViewById(R.id.thread_icon);
        threadCount =  findViewById(R.id.thread_count);
        primeUserIcon =  findViewById(R.id.prime_user);
        happinessRatingIcon =  findViewById(R.id.customer_happiness_rating);
        customerName =  findViewById(R.id.ticket_customer_name);
        blackDotTwo =  findViewById(R.id.black_dot_two);
        accountName =  findViewById(R.id.ticket_account_name);
        status =  findViewById(R.id.ticket_status);
        blackDotFive =  findViewById(R.id.black_dot_five);
        lockIcon =  findViewById(R.id.ticket_lock_icon);
        blackDotThree = findViewById(R.id.black_dot_three);
        dueDateIndicator = findViewById(R.id.ticket_due_date_indicator);
        assignedToIcon =  findViewById(R.id.ticket_assigned_to);
        teamImage = findViewById(R.id.team_image);
        agentName = findViewById(R.id.agent_name);
        blackDotFour = findViewById(R.id.black_dot_four);

        // Must run after the lookups because it uses assignedToIcon and teamImage.
        setupAccessibilityDelegates();
    }

    /**
     * Measured height plus vertical margins; only meaningful after the child has been measured in
     * the current pass.
     */
    private int getOuterHeight(View child) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    /**
     * Same sum as getOuterHeight; onMeasure mostly uses this name and onLayout the other.
     */
    private int getMeasuredHeightWithMargins(View child) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    /**
     * Measured width plus horizontal margins, used in onMeasure to advance the widthUsed offset
     * for the next child in a row.
     */
    private int getOuterWidth(View child) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
    }

    /**
     * Uses getWidth, the size from the child's last layout, not its measured width. In onLayout it
     * is called right after that child's layoutWithMargins, so it reflects the position just
     * assigned; before the child is laid out it would return the previous layout's width (0 before
     * the first layout).
     */
    private int getLaidOutWidth(View child) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getWidth() + params.leftMargin + params.rightMargin;
    }

    // Places the child at the given start offset, mirrored horizontally for RTL layouts
    private void layoutWithMargins(View child, int left, int top, int width, int height) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        // Only topMargin shifts the child down; the height is the caller's value, so bottomMargin
        // matters only in the outer heights used to advance rows.
        top += params.topMargin;
        if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
            left += params.leftMargin;
        } else {
            // Example: row width 400, left 16, leftMargin 0, child width 50 gives left 334 and
            // right 384, so the child ends 16 px from the right edge. leftMargin is used in both
            // directions; rightMargin is not read.
            left = getMeasuredWidth() - left - params.leftMargin - width;
        }
        final int right = left + width;
        final int bottom = top + height;
        child.layout(left, top, right, bottom);
    }

    /**
     * Relabels the actions announced by accessibility services: select and click on the row
     * itself, and click on the two owner icons, which share one change-ownership label filled with
     * the ticket noun string. Only labels are supplied; the command argument is null.
     */
    private void setupAccessibilityDelegates() {

        ViewCompat.replaceAccessibilityAction(this, AccessibilityActionCompat.ACTION_SELECT, getContext().getResources().getString(R.string.talkback_select_ticket),null);
        ViewCompat.replaceAccessibilityAction(this, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(R.string.talkback_open_ticket),null);
        ViewCompat.replaceAccessibilityAction(assignedToIcon, AccessibilityActionCompat.ACTION_CLICK,getContext().getResources().getString(R.string.talkback_change_ownership, getContext().getResources().getString(R.string.common_ticket)),null);
        ViewCompat.replaceAccessibilityAction(teamImage, AccessibilityActionCompat.ACTION_CLICK, getContext().getResources().getString(R.string.talkback_change_ownership,getContext().getResources().getString(R.string.common_ticket)), null);

    }



    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap-content MarginLayoutParams, so the margin casts
        // in the helpers succeed for them.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used when the inflater reads each child's XML, so layout_margin values from the layout
        // resource end up in the params the helpers read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // false because this row does not scroll, so children show pressed state at once instead
        // of after the delay used for scrolling containers.
        return false;
    }

    /**
     * Positions children from their measured sizes and fixed dp steps; l, t, r and b are not read
     * since child coordinates are relative to this view. Rows are stacked by advancing topY, and
     * items within a row by advancing a running start offset after each child is laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // left is the start of the subject, customer and status rows; ticketIdLeft begins 4dp
        // further in and then also skips the thread action icon for the header row.
        int left = getResources().getDimensionPixelSize(R.dimen.dp16);
        int right = getResources().getDimensionPixelSize(R.dimen.dp16);
        int checkboxLeft= getResources().getDimensionPixelSize(R.dimen.dp16);
        // Top padding is the only padding read here; horizontal positions come from the dp gutters
        // instead.
        int top = getPaddingTop();
        int marginBetween = getResources().getDimensionPixelSize(R.dimen.dp4);
        int buttonLeftPadding = getResources().getDimensionPixelSize(R.dimen.dp16);
        int buttonWidth = getResources().getDimensionPixelSize(R.dimen.dp24);
        int ticketIdLeft = getResources().getDimensionPixelSize(R.dimen.dp20);
        int topY = top + getResources().getDimensionPixelSize(R.dimen.dp16);

        // A visible select button shifts the start of each row by two button widths plus 4dp: with
        // 24dp buttons, left becomes 16 + 52 = 68dp. buttonLeftPadding is not shifted, so the
        // button itself sits at 16dp.
        if (selectButton.getVisibility() == VISIBLE) {
            checkboxLeft += buttonWidth+buttonWidth+marginBetween;
            left += buttonWidth+buttonWidth + marginBetween;
            ticketIdLeft += buttonWidth+buttonWidth + marginBetween;
        }


        // Centers the thread action icon on the ticket id line; e.g. id height 40 and icon height
        // 24 put the icon 8 px below topY.
        int threadActionIconTopY = topY + ((ticketId.getMeasuredHeight() - threadActionIcon.getMeasuredHeight()) / 2);
        layoutWithMargins(threadActionIcon, checkboxLeft,  threadActionIconTopY, threadActionIcon.getMeasuredWidth(), threadActionIcon.getMeasuredHeight());
        // The header continues 6dp after the icon; this must follow the icon's layout because
        // getLaidOutWidth reads its new width.
        ticketIdLeft += getLaidOutWidth(threadActionIcon) + getResources().getDimensionPixelSize(R.dimen.dp6);

        layoutWithMargins(ticketId, ticketIdLeft, topY, ticketId.getMeasuredWidth(), ticketId.getMeasuredHeight());
        ticketIdLeft += getLaidOutWidth(ticketId);


        // The first dot is placed only together with the department text, just ahead of it.
        if (department.getVisibility() == VISIBLE) {

            // Centered on the department text, then nudged 1dp down; the other separator dots
            // below follow the same center-plus-1dp rule.
            int centerBlackDot = topY + (department.getMeasuredHeight()-blackDotOne.getMeasuredHeight())/2;
            centerBlackDot = centerBlackDot + getResources().getDimensionPixelSize(R.dimen.dp1);


            layoutWithMargins(blackDotOne, ticketIdLeft, centerBlackDot, blackDotOne.getMeasuredWidth(), blackDotOne.getMeasuredHeight());
            ticketIdLeft += getLaidOutWidth(blackDotOne);

            layoutWithMargins(department, ticketIdLeft, topY, department.getMeasuredWidth(), department.getMeasuredHeight());

        }

        // ticketIdLeft is advanced past the department only here, so the parent/child label
        // follows the department when both show and otherwise follows the ticket id directly.
        if(parentChildText.getVisibility() == VISIBLE) {
            if (department.getVisibility() == VISIBLE) {
                ticketIdLeft += getLaidOutWidth(department);
            }
            int centerBlackDot = topY + (parentChildText.getMeasuredHeight() - parentChildDot.getMeasuredHeight()) / 2;
            centerBlackDot = centerBlackDot + getResources().getDimensionPixelSize(R.dimen.dp1);

            layoutWithMargins(parentChildDot, ticketIdLeft, centerBlackDot, parentChildDot.getMeasuredWidth(), parentChildDot.getMeasuredHeight());
            ticketIdLeft += getLaidOutWidth(parentChildDot);
            layoutWithMargins(parentChildText, ticketIdLeft, topY, parentChildText.getMeasuredWidth(), parentChildText.getMeasuredHeight());
        }


        // Right-aligned: start is the full width minus its own width and the 16dp gutter, which
        // layoutWithMargins mirrors to exactly 16dp from the left in RTL.
        layoutWithMargins(receivedTime, getMeasuredWidth() - receivedTime.getMeasuredWidth() - right, topY, receivedTime.getMeasuredWidth(), receivedTime.getMeasuredHeight());



        // The next row starts 6dp below the ticket id; the header's height comes from the ticket
        // id alone, not from department or received time.
        topY += (getOuterHeight(ticketId) )+ getResources().getDimensionPixelSize(R.dimen.dp6);
        // Kept for the select button's vertical position and for the fallback when the customer
        // row is hidden.
        int subjectTopY = topY;
        layoutWithMargins(subject, left, topY, subject.getMeasuredWidth(), subject.getMeasuredHeight());
        int threadLeft = left + getLaidOutWidth(subject);

        // Thread indicators show only when the count view is visible and its text is not equal to
        // the empty string; onMeasure uses the same test, so both passes agree on whether they
        // were sized.
        if (threadCount != null && !threadCount.getText().equals("") && threadCount.getVisibility() == VISIBLE) {

            // Bottom-aligns the thread icon with the subject and lifts it 2dp; subject.getBottom()
            // is current only because the subject was laid out just above.
            int threadTopY = subject.getBottom() - threadIcon.getMeasuredHeight();


            threadTopY = threadTopY- getResources().getDimensionPixelSize(R.dimen.dp2);
            layoutWithMargins(threadIcon, threadLeft+getResources().getDimensionPixelSize(R.dimen.dp4), threadTopY, threadIcon.getMeasuredWidth(), threadIcon.getMeasuredHeight());
            threadLeft += getLaidOutWidth(threadIcon);
            // The count is centered on the subject's height and raised 2dp like the icon.
            int textTopY = topY + (subject.getMeasuredHeight() - threadCount.getMeasuredHeight()) / 2;
            textTopY = textTopY - getResources().getDimensionPixelSize(R.dimen.dp2);
            layoutWithMargins(threadCount, threadLeft-getResources().getDimensionPixelSize(R.dimen.dp2), textTopY, threadCount.getMeasuredWidth(), threadCount.getMeasuredHeight());

        }
        // Customer row starts 4dp below the subject; customerTopY marks it for the select button.
        topY += getOuterHeight(subject) + getResources().getDimensionPixelSize(R.dimen.dp4);
        int customerTopY = topY;

        int primeIconM, happinessIconM;
        layoutWithMargins(customerName, left, topY, customerName.getMeasuredWidth(), customerName.getMeasuredHeight());
        int customerLeft = left + getLaidOutWidth(customerName);

        // Both icon tops center the icon on the customer name's height and are computed before
        // either icon is placed.
        primeIconM = topY + ((customerName.getMeasuredHeight()-primeUserIcon.getMeasuredHeight())/2);
        happinessIconM = topY + ((customerName.getMeasuredHeight()-happinessRatingIcon.getMeasuredHeight())/2);
        if (primeUserIcon.getVisibility() == VISIBLE) {

            layoutWithMargins(primeUserIcon, customerLeft, primeIconM, primeUserIcon.getMeasuredWidth(), primeUserIcon.getMeasuredHeight());
            customerLeft = customerLeft + getLaidOutWidth(primeUserIcon);

        }

        if (happinessRatingIcon.getVisibility() == VISIBLE) {

            layoutWithMargins(happinessRatingIcon, customerLeft, happinessIconM, happinessRatingIcon.getMeasuredWidth(), happinessRatingIcon.getMeasuredHeight());
            customerLeft = customerLeft + getLaidOutWidth(happinessRatingIcon);

        }



        // The account name follows the customer name and any badge icons, after dot two.
        if(accountName.getVisibility() == VISIBLE){

            int centerBlackDot = topY + (customerName.getMeasuredHeight()-blackDotTwo.getMeasuredHeight())/2;
            centerBlackDot = centerBlackDot + getResources().getDimensionPixelSize(R.dimen.dp1);



            layoutWithMargins(blackDotTwo, customerLeft, centerBlackDot, blackDotTwo.getMeasuredWidth(), blackDotTwo.getMeasuredHeight());
            customerLeft = customerLeft + getLaidOutWidth(blackDotTwo);

            layoutWithMargins(accountName, customerLeft, topY, accountName.getMeasuredWidth(), accountName.getMeasuredHeight());
            customerLeft = customerLeft + getLaidOutWidth(accountName);

        }
        // Status row starts 6dp below the customer row; when the customer name is not visible that
        // row is dropped and the status row starts 4dp below the subject, matching the height
        // logic in onMeasure.
        topY += getOuterHeight(customerName);
        topY += getResources().getDimensionPixelSize(R.dimen.dp6);
        if(customerName.getVisibility() != VISIBLE){
            topY = subjectTopY + getOuterHeight(subject) + getResources().getDimensionPixelSize(R.dimen.dp4);
        }
        // Comfort mode puts the owner icon, agent name and dot four before the status, 2dp lower
        // than compact mode, then steps 16dp before the status.
        if (comfortLayout) {


            topY += getResources().getDimensionPixelSize(R.dimen.dp2);
            // The team image and assignee icon are each centered on the status text's height.
            if (teamImage.getVisibility() == VISIBLE) {
                int opY = topY + (status.getMeasuredHeight()-teamImage.getMeasuredHeight())/2;
                layoutWithMargins(teamImage, left, opY, teamImage.getMeasuredWidth(), teamImage.getMeasuredHeight());
                left = left + getLaidOutWidth(teamImage);
            }
            if (assignedToIcon.getVisibility() == VISIBLE) {
                int opY = topY + (status.getMeasuredHeight()-assignedToIcon.getMeasuredHeight())/2;
                layoutWithMargins(assignedToIcon, left, opY, assignedToIcon.getMeasuredWidth(), assignedToIcon.getMeasuredHeight());
                left = left + getLaidOutWidth(assignedToIcon);
            }

            if(agentName.getVisibility() == VISIBLE){
                // The 4dp gaps before the agent name and before dot four are applied to their
                // placement only and are not added to left.
                layoutWithMargins(agentName, left+getResources().getDimensionPixelSize(R.dimen.dp4), topY, agentName.getMeasuredWidth(), agentName.getMeasuredHeight());

                left = left+getLaidOutWidth(agentName);
                int centerBlackDot = (topY)+((agentName.getMeasuredHeight()-blackDotFour.getMeasuredWidth())/2);
                centerBlackDot += getResources().getDimensionPixelSize(R.dimen.dp1);
                layoutWithMargins(blackDotFour, left+getResources().getDimensionPixelSize(R.dimen.dp4), centerBlackDot, blackDotFour.getMeasuredWidth(), blackDotFour.getMeasuredHeight());
            }



            // This 16dp step is taken whichever of the icons or agent name were shown.
            left += getResources().getDimensionPixelSize(R.dimen.dp16);
        }

        // In compact mode left is still the row start here, 16dp or 68dp with the select button.
        layoutWithMargins(status, left, topY, status.getMeasuredWidth(), status.getMeasuredHeight());


        left += getLaidOutWidth(status);

        // Icons are centered on the status height; the value is recomputed for the due-date
        // indicator after the lock branch.
        int statusRelatedIconM = 0;
        // Order along the row is status, dot five and lock, then dot three and due-date indicator.
        if (lockIcon.getVisibility() == VISIBLE) {

            int centerBlackDot = topY + (status.getMeasuredHeight()-blackDotFive.getMeasuredHeight())/2;
            centerBlackDot = centerBlackDot + getResources().getDimensionPixelSize(R.dimen.dp1);


            layoutWithMargins(blackDotFive, left, centerBlackDot, blackDotFive.getMeasuredWidth(), blackDotFive.getMeasuredHeight());
            left = left+getLaidOutWidth(blackDotFive);

            statusRelatedIconM = topY+((status.getMeasuredHeight()-lockIcon.getMeasuredHeight())/2);
            layoutWithMargins(lockIcon, left, statusRelatedIconM, lockIcon.getMeasuredWidth(), lockIcon.getMeasuredHeight());
            left = left + getLaidOutWidth(lockIcon);
        }

        statusRelatedIconM = topY+((status.getMeasuredHeight()-dueDateIndicator.getMeasuredHeight())/2);
        if (dueDateIndicator.getVisibility() == VISIBLE) {

            int centerBlackDot = topY + (status.getMeasuredHeight()-blackDotThree.getMeasuredHeight())/2;
            centerBlackDot = centerBlackDot + getResources().getDimensionPixelSize(R.dimen.dp1);

            layoutWithMargins(blackDotThree, left, centerBlackDot, blackDotThree.getMeasuredWidth(), blackDotThree.getMeasuredHeight());
            left = left+getLaidOutWidth(blackDotThree);

            layoutWithMargins(dueDateIndicator, left, statusRelatedIconM, dueDateIndicator.getMeasuredWidth(), dueDateIndicator.getMeasuredHeight());
            left = left + getLaidOutWidth(dueDateIndicator);
        }

        // Compact mode end-aligns owner icons at the width minus the 16dp gutter and bottom-aligns
        // them with the status: topM is the status outer height minus the icon outer height below
        // topY, e.g. status 40 and icon 48 give topY - 8. v is the assignee icon when visible,
        // otherwise the team image.
        if (!comfortLayout) {
            View v = assignedToIcon.getVisibility() == VISIBLE ? assignedToIcon : teamImage;

            int leftM = getMeasuredWidth() - right;
            int topM = topY + getMeasuredHeightWithMargins(status) - getMeasuredHeightWithMargins(v);

            // The team image goes at the end edge first; a visible assignee icon then goes right
            // before it because leftM keeps decreasing.
            if (teamImage.getVisibility() == VISIBLE) {

                leftM -= teamImage.getMeasuredWidth();
                layoutWithMargins(teamImage, leftM, topM, teamImage.getMeasuredWidth(), teamImage.getMeasuredHeight());
            }
            if (assignedToIcon.getVisibility() == VISIBLE) {

                leftM -= assignedToIcon.getMeasuredWidth();
                layoutWithMargins(assignedToIcon, leftM, topM, assignedToIcon.getMeasuredWidth(), assignedToIcon.getMeasuredHeight());
            }
        }

        // Placed at the midpoint of the subject and customer row tops, e.g. 60 and 110 give 85.
        if (selectButton.getVisibility() == VISIBLE) {

            layoutWithMargins(selectButton, buttonLeftPadding , (subjectTopY + customerTopY)/2, selectButton.getMeasuredWidth(), selectButton.getMeasuredHeight());
        }
    }

    /**
     * Passes the running start offset as widthUsed and the running row top as heightUsed to
     * measureChildWithMargins, which subtracts them plus this view's padding and the child's
     * margins from the parent spec. Some name and status texts are then measured a second time
     * directly with computed AT_MOST specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int leftPadding = getResources().getDimensionPixelSize(R.dimen.dp16);
        // 76dp reserved ahead of the header items; the row starts derive from it as 76 - 12 = 64dp
        // for compact rows and 76 - 34 = 42dp for comfort rows.
        int ticketHeaderLeft = getResources().getDimensionPixelSize(R.dimen.dp64)+getResources().getDimensionPixelSize(R.dimen.dp12);
        // Reuses 16dp and is added to the final height.
        int topPadding = leftPadding;
        int marginBetweenButtonText = getResources().getDimensionPixelSize(R.dimen.dp8);
        int threadIconLeft;

        // Reads the owner icon width before that icon is measured in this pass, so it holds the
        // width from the previous measure (0 before the first); compact rows subtract it to leave
        // room for the end-aligned icons.
        View v = assignedToIcon.getVisibility() == VISIBLE ? assignedToIcon : teamImage;
        int iconPaddingWidth = v.getMeasuredWidth();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int buttonPaddingWidth = 0;
        // With the select button shown, the header and row starts move by 16dp + 8dp + the
        // button's outer width.
        if (selectButton.getVisibility() == VISIBLE) {

            buttonPaddingWidth = leftPadding+marginBetweenButtonText+getOuterWidth(selectButton);
        }

        // AT_MOST of the full width, so texts measured with it wrap to content instead of being
        // forced to fill an EXACTLY spec.
        int widthMeasureSpecIdMax = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

        // Received time is measured first, with 76dp used, so the ticket id and labels get only
        // what it leaves.
        measureChildWithMargins(receivedTime, widthMeasureSpec, ticketHeaderLeft, heightMeasureSpec, leftPadding);

        // Example at density 1: 76 + received time 60 and no select button gives the ticket id 136
        // px of width already used.
        int headerLeft = ticketHeaderLeft + getOuterWidth(receivedTime) + buttonPaddingWidth;

        measureChildWithMargins(ticketId, widthMeasureSpec, headerLeft, heightMeasureSpec, leftPadding);
        headerLeft += getOuterWidth(ticketId);


        if(blackDotOne.getVisibility() == VISIBLE) {

            measureChildWithMargins(blackDotOne, widthMeasureSpec, headerLeft, heightMeasureSpec, leftPadding);
            headerLeft += getOuterWidth(blackDotOne);

        }

        if (parentChildDot.getVisibility() == VISIBLE) {

            measureChildWithMargins(parentChildDot, widthMeasureSpec, headerLeft, heightMeasureSpec, leftPadding);
            headerLeft += getOuterWidth(parentChildDot);
        }

        if (department.getVisibility() == VISIBLE) {

            // The department is measured at headerLeft, but headerLeft moves past it only when the
            // parent/child label also shows.
            measureChildWithMargins(department, widthMeasureSpecIdMax, headerLeft, heightMeasureSpec, leftPadding);

        }

        if (parentChildText.getVisibility() == VISIBLE) {
            if (department.getVisibility() == VISIBLE) {
                headerLeft += getOuterWidth(department);
            }
            measureChildWithMargins(parentChildText, widthMeasureSpecIdMax, headerLeft, heightMeasureSpec, leftPadding);
        }

        // Measured with 16dp used in both directions, independent of the header offset.
        measureChildWithMargins(threadActionIcon, widthMeasureSpec, leftPadding, heightMeasureSpec, leftPadding);

        int topPaddingThreadContainer = leftPadding;
        // Subject row top: 16dp plus the ticket id's outer height.
        int topPaddingSubject = topPaddingThreadContainer + getMeasuredHeightWithMargins(ticketId);

        threadIconLeft = ticketHeaderLeft - getResources().getDimensionPixelSize(R.dimen.dp12) + buttonPaddingWidth;

        if (selectButton.getVisibility() == VISIBLE) {

            // Measured with the plain 64dp compact start, without the button padding, and with the
            // subject row top as height used.
            measureChildWithMargins(selectButton, widthMeasureSpec, threadIconLeft - buttonPaddingWidth, heightMeasureSpec, topPaddingSubject);

        }
        // Comfort rows start at 42dp; the subject may take the full width, less 16dp when the
        // thread count shows.
        if (comfortLayout) {
            threadIconLeft = ticketHeaderLeft - getResources().getDimensionPixelSize(R.dimen.dp34) + buttonPaddingWidth;
            int subWidth = width;
            if (threadCount != null && !threadCount.getText().equals("") && threadCount.getVisibility() == VISIBLE) {

                measureChildWithMargins(threadIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingSubject);
                measureChildWithMargins(threadCount, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingSubject);
                subWidth = width - getResources().getDimensionPixelSize(R.dimen.dp16);
            }
            widthMeasureSpecIdMax = MeasureSpec.makeMeasureSpec(subWidth, MeasureSpec.AT_MOST);

            measureChildWithMargins(subject, widthMeasureSpecIdMax, threadIconLeft, heightMeasureSpec, topPaddingSubject);
        } else {
            // Compact subject width leaves room for the end-aligned owner icon, 34dp more when the
            // customer row is hidden and the thread icon when shown. At density 1: width 400, icon
            // 40, no customer, thread icon 20 give AT_MOST 306, before the 64dp start, padding and
            // margins are taken off.
            int subWidth = width - iconPaddingWidth;
            if (customerName.getVisibility() != VISIBLE) {
                subWidth = subWidth - getResources().getDimensionPixelSize(R.dimen.dp34);
            }

            if (threadCount != null && !threadCount.getText().equals("") && threadCount.getVisibility() == VISIBLE) {

                subWidth -= threadIcon.getMeasuredWidth();
            }
            widthMeasureSpecIdMax = MeasureSpec.makeMeasureSpec(subWidth, MeasureSpec.AT_MOST);

            measureChildWithMargins(subject, widthMeasureSpecIdMax, threadIconLeft, heightMeasureSpec, topPaddingSubject);
            // The thread icon and count are measured after the subject, offset by its width.
            threadIconLeft += getOuterWidth(subject);
            if (threadCount != null && !threadCount.getText().equals("") && threadCount.getVisibility() == VISIBLE) {

                measureChildWithMargins(threadIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingSubject);
                measureChildWithMargins(threadCount, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingSubject);
            }
        }

        // Customer row top: subject row top plus the subject's outer height.
        int topPaddingCustomerAndAccountName = topPaddingSubject + getMeasuredHeightWithMargins(subject);
        if (comfortLayout) {
            threadIconLeft = ticketHeaderLeft - getResources().getDimensionPixelSize(R.dimen.dp34) + buttonPaddingWidth;
            // UNSPECIFIED height lets the names be measured at their natural height rather than
            // limited to the height left in the parent spec.
            int heightMeasureSpecWepNone = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.UNSPECIFIED);
            // Without an account name, the customer name shares the row only with the prime and
            // happiness icons, measured first so their widths move its start; the three branches
            // cover both, only happiness and only prime.
            if (accountName.getVisibility() != VISIBLE) {
                if (primeUserIcon.getVisibility() == VISIBLE && happinessRatingIcon.getVisibility() == VISIBLE) {
                    measureChildWithMargins(primeUserIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(primeUserIcon);
                    measureChildWithMargins(happinessRatingIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(happinessRatingIcon);

                }else if (primeUserIcon.getVisibility() != VISIBLE && happinessRatingIcon.getVisibility() == VISIBLE) {
                    measureChildWithMargins(happinessRatingIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(happinessRatingIcon);
                }else if (primeUserIcon.getVisibility() == VISIBLE && happinessRatingIcon.getVisibility() != VISIBLE) {
                    measureChildWithMargins(primeUserIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(primeUserIcon);

                }
                // The customer name may use the full width less the row start, icons and margins.
                int customerNameWidthForMax = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                int heightMeasureSpecNone = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                        MeasureSpec.UNSPECIFIED);
                measureChildWithMargins(customerName, customerNameWidthForMax, threadIconLeft, heightMeasureSpecNone, topPaddingCustomerAndAccountName);
            } else if (accountName != null && accountName.getVisibility() == VISIBLE) {
                // shareCount goes from 1 to 2 here and back at the end of the branch, halving the
                // width between customer and account names.
                shareCount++;
                measureChildWithMargins(blackDotTwo, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                threadIconLeft += getOuterWidth(blackDotTwo);
                if (primeUserIcon.getVisibility() == VISIBLE && happinessRatingIcon.getVisibility() == VISIBLE) {
                    measureChildWithMargins(primeUserIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(primeUserIcon);
                    measureChildWithMargins(happinessRatingIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(happinessRatingIcon);

                }else if (primeUserIcon.getVisibility() != VISIBLE && happinessRatingIcon.getVisibility() == VISIBLE) {
                    measureChildWithMargins(happinessRatingIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(happinessRatingIcon);
                }else if (primeUserIcon.getVisibility() == VISIBLE && happinessRatingIcon.getVisibility() != VISIBLE) {
                    measureChildWithMargins(primeUserIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(primeUserIcon);

                }
                // Width left after the row start, icons and end padding; each name's share is this
                // divided by shareCount.
                int subWidth = width - threadIconLeft - getPaddingEnd();
                widthMeasureSpecIdMax = MeasureSpec.makeMeasureSpec(subWidth/shareCount, MeasureSpec.AT_MOST);

                // First measure gives each name its natural width against the parent spec, to test
                // whether it fits in its share.
                measureChildWithMargins(customerName, widthMeasureSpec, threadIconLeft, heightMeasureSpecWepNone, topPaddingCustomerAndAccountName);
                measureChildWithMargins(accountName, widthMeasureSpec, threadIconLeft, heightMeasureSpecWepNone, topPaddingCustomerAndAccountName);
                boolean customerNameOverflow = false, accountNameOverflow = false;

                // The flag is set when the name is narrower than its share, and it is remeasured
                // within that share. The width remaining after a fitting name goes to the name
                // that does not fit; when both or neither fit, each gets the share. Example:
                // subWidth 300, share 150; customer 100 fits, account 250 does not, so account is
                // remeasured at most 300 - 100 = 200.
                if (customerName.getMeasuredWidth() < subWidth/shareCount) {
                    customerName.measure(widthMeasureSpecIdMax, heightMeasureSpecWepNone);
                    customerNameOverflow = true;
                    int largerWidth = customerName.getMeasuredWidth();

                }

                if (accountName.getMeasuredWidth() < subWidth/shareCount) {
                    accountName.measure(widthMeasureSpecIdMax, heightMeasureSpecWepNone);
                    accountNameOverflow = true;

                }

                if (customerNameOverflow && !accountNameOverflow) {

                    int newWidth = subWidth-customerName.getMeasuredWidth();
                    int widthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST);
                    int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                            MeasureSpec.UNSPECIFIED);
                    accountName.measure(widthSpec, heightSpec);
                }

                else if (!customerNameOverflow && accountNameOverflow) {

                    int newWidth = subWidth-accountName.getMeasuredWidth();
                    int widthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST);
                    int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
                    customerName.measure(widthSpec, heightSpec);
                }
                else {
                    int newWidth = subWidth/shareCount;
                    int widthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST);
                    int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                            MeasureSpec.UNSPECIFIED);
                    customerName.measure(widthSpec, heightSpec);
                    accountName.measure(widthSpec, heightSpec);

                }

                // Restores shareCount to 1 for the next pass; no early exit lies between the
                // increment and this line.
                shareCount--;
            }

        } else {
            threadIconLeft = ticketHeaderLeft - getResources().getDimensionPixelSize(R.dimen.dp12) + buttonPaddingWidth;
            // Compact rows also remove the owner icon width so the names stop before the
            // end-aligned icons.
            final int subWidth = width - getPaddingEnd() - iconPaddingWidth;
            int heightMeasureSpecWepNone = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.UNSPECIFIED);

            if (accountName.getVisibility() != VISIBLE) {

                widthMeasureSpecIdMax = MeasureSpec.makeMeasureSpec(subWidth, MeasureSpec.AT_MOST);
                final int heightMeasureSpecNone = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                        MeasureSpec.UNSPECIFIED);
                if (primeUserIcon.getVisibility() == VISIBLE && happinessRatingIcon.getVisibility() == VISIBLE) {
                    measureChildWithMargins(primeUserIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(primeUserIcon);
                    measureChildWithMargins(happinessRatingIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(happinessRatingIcon);


                }else if (primeUserIcon.getVisibility() != VISIBLE && happinessRatingIcon.getVisibility() == VISIBLE) {
                    measureChildWithMargins(happinessRatingIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(happinessRatingIcon);

                }else if (primeUserIcon.getVisibility() == VISIBLE && happinessRatingIcon.getVisibility() != VISIBLE) {
                    measureChildWithMargins(primeUserIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(primeUserIcon);

                }

                measureChildWithMargins(customerName, widthMeasureSpecIdMax, threadIconLeft, heightMeasureSpecNone, topPaddingCustomerAndAccountName);
            }

            else if (accountName != null && accountName.getVisibility() == VISIBLE) {
                // Same split as in comfort mode, with the owner icon width also removed from
                // sWidth.
                shareCount++;
                measureChildWithMargins(blackDotTwo, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                threadIconLeft += getOuterWidth(blackDotTwo);
                if (primeUserIcon.getVisibility()== VISIBLE&&happinessRatingIcon.getVisibility() == VISIBLE) {
                    measureChildWithMargins(primeUserIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(primeUserIcon);
                    measureChildWithMargins(happinessRatingIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(happinessRatingIcon);

                }else if (primeUserIcon.getVisibility() != VISIBLE && happinessRatingIcon.getVisibility() == VISIBLE) {
                    measureChildWithMargins(happinessRatingIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(happinessRatingIcon);

                }else if (primeUserIcon.getVisibility()== VISIBLE&&happinessRatingIcon.getVisibility() != VISIBLE) {
                    measureChildWithMargins(primeUserIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingCustomerAndAccountName);
                    threadIconLeft += getOuterWidth(primeUserIcon);

                }

                int sWidth = width-threadIconLeft-getPaddingEnd()-iconPaddingWidth;
                widthMeasureSpecIdMax = MeasureSpec.makeMeasureSpec(sWidth/shareCount, MeasureSpec.AT_MOST);

                measureChildWithMargins(customerName, widthMeasureSpec, threadIconLeft, heightMeasureSpecWepNone, topPaddingCustomerAndAccountName);
                measureChildWithMargins(accountName, widthMeasureSpec, threadIconLeft, heightMeasureSpecWepNone, topPaddingCustomerAndAccountName);

                boolean largerCustomer = false;
                boolean largerAcc = false;
                // Same fit-in-share test; e.g. sWidth 260 gives a share of 130, and two names each
                // 200 wide both fail it, so both are remeasured at most 130.
                if (customerName.getMeasuredWidth() < sWidth/shareCount) {
                    customerName.measure(widthMeasureSpecIdMax, heightMeasureSpecWepNone);
                    largerCustomer = true;
                    int largerWidth = customerName.getMeasuredWidth();

                }

                if (accountName.getMeasuredWidth() < sWidth/shareCount) {
                    accountName.measure(widthMeasureSpecIdMax, heightMeasureSpecWepNone);
                    largerAcc = true;
                    int largerWidth = accountName.getMeasuredWidth();

                }

                if (largerCustomer && !largerAcc) {

                    int newWidth = sWidth-customerName.getMeasuredWidth();
                    int widthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST);
                    int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
                    accountName.measure(widthSpec, heightSpec);
                }

                else if (!largerCustomer && largerAcc) {

                    int newWidth = sWidth-accountName.getMeasuredWidth();
                    int widthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST);
                    int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                            MeasureSpec.UNSPECIFIED);
                    customerName.measure(widthSpec, heightSpec);

                }
                else {

                    int newWidth = sWidth/shareCount;
                    int widthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST);
                    int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
                    customerName.measure(widthSpec, heightSpec);
                    accountName.measure(widthSpec, heightSpec);
                }
                shareCount--;
            }
        }

        // Status row top is below the customer row only when the customer name is visible,
        // matching the row drop in onLayout.
        int topPaddingIconsRestLayout = topPaddingCustomerAndAccountName;
        if(customerName.getVisibility() == VISIBLE) {
            topPaddingIconsRestLayout += getMeasuredHeightWithMargins(customerName);

        }

        // Reset because the customer-row branches advanced threadIconLeft.
        threadIconLeft = ticketHeaderLeft - getResources().getDimensionPixelSize(R.dimen.dp12) + buttonPaddingWidth;
        if (comfortLayout) {
            threadIconLeft = ticketHeaderLeft - getResources().getDimensionPixelSize(R.dimen.dp34) + buttonPaddingWidth;
            // Only the first visible of team image and assignee icon is measured here and moves
            // the start.
            if(teamImage.getVisibility() == VISIBLE) {
                measureChildWithMargins(teamImage, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
                threadIconLeft += getOuterWidth(teamImage);
            } else if(assignedToIcon.getVisibility() == VISIBLE){
                measureChildWithMargins(assignedToIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
                threadIconLeft += getOuterWidth(assignedToIcon);
            }
            // Dot four is measured without a visibility check; the due-date indicator and dot
            // three are counted before the shared width is computed.
            measureChildWithMargins(blackDotFour, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
            threadIconLeft += getOuterWidth(blackDotFour);


            if(dueDateIndicator.getVisibility() == VISIBLE) {
                measureChildWithMargins(dueDateIndicator, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
                threadIconLeft += getOuterWidth(dueDateIndicator);
                measureChildWithMargins(blackDotThree, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
                threadIconLeft += getOuterWidth(blackDotThree);
            }

            // Agent name and status split what is left by the same fit test: subWidth 200 gives
            // 100 each; agent 60 fits, status 180 does not, so status is remeasured at most 200 -
            // 60 = 140.
            int subWidth = width - getPaddingEnd()-threadIconLeft;
            int sharedWidth = subWidth / 2;
            widthMeasureSpecIdMax = MeasureSpec.makeMeasureSpec(sharedWidth, MeasureSpec.AT_MOST);
            int hMeasureSpecNone = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);

            measureChildWithMargins(agentName, widthMeasureSpec, threadIconLeft, hMeasureSpecNone, topPaddingIconsRestLayout);

            measureChildWithMargins(status, widthMeasureSpec, threadIconLeft, hMeasureSpecNone, topPaddingIconsRestLayout);

            boolean largerAgent = false, largerStatus = false;
            if (agentName.getMeasuredWidth() < sharedWidth) {
                agentName.measure(widthMeasureSpecIdMax, hMeasureSpecNone);
                largerAgent = true;

            }
            if (status.getMeasuredWidth() < sharedWidth) {
                status.measure(widthMeasureSpecIdMax, hMeasureSpecNone);
                largerStatus=true;

            }

            if(largerAgent&&!largerStatus) {

                int nWidth = subWidth-agentName.getMeasuredWidth();
                int wSpec = MeasureSpec.makeMeasureSpec(nWidth, MeasureSpec.AT_MOST);
                int hSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
                status.measure(wSpec, hSpec);
            } else if (!largerAgent&&largerStatus) {
                int nWidth = subWidth-status.getMeasuredWidth();
                int wSpec = MeasureSpec.makeMeasureSpec(nWidth, MeasureSpec.AT_MOST);
                int hSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
                agentName.measure(wSpec, hSpec);

            }else{
                int nWidth = subWidth/2;
                int wSpec = MeasureSpec.makeMeasureSpec(nWidth, MeasureSpec.AT_MOST);
                int hSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
                agentName.measure(wSpec, hSpec);
                status.measure(wSpec, hSpec);

            }

            // Dot five and the lock icon are measured after the status, offset by its final width.
            if(lockIcon.getVisibility() == VISIBLE){
                threadIconLeft = threadIconLeft + getOuterWidth(status);
                measureChildWithMargins(blackDotFive, widthMeasureSpec, threadIconLeft,
                        heightMeasureSpec, topPaddingIconsRestLayout);
                threadIconLeft = threadIconLeft + getOuterWidth(blackDotFive);
                measureChildWithMargins(lockIcon, widthMeasureSpec, threadIconLeft,
                        heightMeasureSpec, topPaddingIconsRestLayout);
            }


        } else {

            // Compact status width is the row width minus the owner icon, minus the due-date
            // indicator and dot three when shown, and 34dp more when the customer row is hidden.
            final int subWidth = width - iconPaddingWidth;
            if(teamImage.getVisibility() == VISIBLE) {
                // Measured at the row start; only its size is used, since onLayout end-aligns it.
                measureChildWithMargins(teamImage, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);

            } else if(assignedToIcon.getVisibility() == VISIBLE){
                measureChildWithMargins(assignedToIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
            }

            int sWidth =subWidth;
            if(dueDateIndicator.getVisibility() == VISIBLE) {
                sWidth = sWidth-dueDateIndicator.getMeasuredWidth()-blackDotThree.getMeasuredWidth();
            }
            if (customerName.getVisibility() != VISIBLE) {
                widthMeasureSpecIdMax = MeasureSpec.makeMeasureSpec(sWidth-getResources().getDimensionPixelSize(R.dimen.dp34),
                        MeasureSpec.AT_MOST);
            } else {
                widthMeasureSpecIdMax = MeasureSpec.makeMeasureSpec(sWidth,
                        MeasureSpec.AT_MOST);
            }
            // Measured with the row start as widthUsed; the lock and due-date items are then
            // measured after its width.
            measureChildWithMargins(status, widthMeasureSpecIdMax, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
            threadIconLeft = threadIconLeft + getOuterWidth(status);
            if(lockIcon.getVisibility() == VISIBLE) {
                measureChildWithMargins(blackDotFive, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
                threadIconLeft = threadIconLeft + getOuterWidth(blackDotFive);
                measureChildWithMargins(lockIcon, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
                threadIconLeft = threadIconLeft + getOuterWidth(lockIcon);
            }
            if(dueDateIndicator.getVisibility() == VISIBLE) {

                measureChildWithMargins(dueDateIndicator, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
                threadIconLeft += getOuterWidth(dueDateIndicator);
                measureChildWithMargins(blackDotThree, widthMeasureSpec, threadIconLeft, heightMeasureSpec, topPaddingIconsRestLayout);
            }


        }

        // Height is the status row top plus the bottom row, 6dp, vertical padding and another
        // 16dp. In comfort mode the assignee icon's height, else the team image's, stands for the
        // bottom row when visible. Example at density 1: row top 120, status 20, no padding gives
        // 120 + 20 + 6 + 16 = 162.
        int height = topPaddingIconsRestLayout;
        height = comfortLayout ? (assignedToIcon.getVisibility() == VISIBLE ? height + getMeasuredHeightWithMargins(assignedToIcon) : teamImage.getVisibility() == VISIBLE ? height + this.getMeasuredHeightWithMargins(teamImage) : height + getMeasuredHeightWithMargins(status)) :
                height + getMeasuredHeightWithMargins(status);
        height = height + getResources().getDimensionPixelSize(R.dimen.dp6)+getPaddingTop()+getPaddingBottom();
        height += topPadding;
        // Width is the spec's size whatever its mode.
        setMeasuredDimension(width, height);
    }

    /**
     * Only stores the flag and requests no layout, so the new arrangement appears at the next
     * measure and layout pass.
     */
    public  void setComfortLayout(boolean comfortLayout) {
        this.comfortLayout = comfortLayout;
    }
}
