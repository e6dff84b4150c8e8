/*
 * Shows a navigation drawer list with one header row at position 0 and one department row per
 * cursor row below it. onBindViewHolder fills the header from stored preferences and each
 * department row from the cursor, and it highlights the row whose id matches the stored request
 * department. Clicks on rows and on the header controls go to one DepartmentListener, which must
 * be set through setDepartmentListener before any header control is tapped. Cursors are replaced
 * through changeCursor, which closes the old one, or through swapCursor, which hands the old one
 * back to the caller.
 */
package com.zoho.support.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.evvevel.resources.FontManager;

public class DepartmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_NAVIGATION_HEADER = 1;
    public static final int TYPE_LIST_ITEM = 2;
    public static final int TYPE_DEPARTMENT_HEADER = 3;

    /**
     * Number of rows placed before the first cursor row, so adapter position = cursor row +
     * HEADER_ITEM_COUNT.
     */
    public static final int HEADER_ITEM_COUNT = 1;

    Context context;
    Cursor cursor;
    DepartmentListener departmentListener;
    /**
     * Background resource taken from ThemeUtil in the two-argument constructor and applied to
     * every department row on bind.
     */
    int defaultSelector;

    /**
     * Leaves context, cursor and defaultSelector unset, so getItemCount is 0 until a cursor is
     * swapped in.
     */
    public DepartmentListAdapter(){
        super();
    }
    public DepartmentListAdapter(Context context, Cursor cursor){
        this.cursor = cursor;
        this.context = context;
        defaultSelector = ThemeUtil.getDefaultSelector(context);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The two header types share HeaderItemViewHolder but inflate different layouts; the type
        // code tells the holder which views to set up.
        if(viewType == TYPE_NAVIGATION_HEADER){
            View headerRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationlist_header,parent,false);
            return new HeaderItemViewHolder(headerRootView,TYPE_NAVIGATION_HEADER);

        }
        else if(viewType == TYPE_DEPARTMENT_HEADER){
            View headerRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationlist_dept_header_item,parent,false);
            return new HeaderItemViewHolder(headerRootView,TYPE_DEPARTMENT_HEADER);
        }

        View listItemRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationlist_dept_item,parent,false);
        return new ListItemViewHolder(listItemRootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int offsetPosition) {
        int viewType = holder.getItemViewType();

        if(viewType == TYPE_NAVIGATION_HEADER){

            HeaderItemViewHolder headerItemViewHolder = (HeaderItemViewHolder)holder;

            // Header text comes from shared preferences on every bind, so it shows whatever the
            // stored values are at bind time.
            String email = AppUtil.getSharedPreferences("email");
            String userName = AppUtil.getSharedPreferences("fullname");
            String department = AppUtil.getSharedPreferences("requestDepartmentName");

            headerItemViewHolder.departmentNameHeader.setText(department);
            headerItemViewHolder.mUserMail.setText(email);
            headerItemViewHolder.mUserName.setText(userName);

            headerItemViewHolder.upArrow.setVisibility(View.VISIBLE);

            ImageUtility.INSTANCE.loadOwnerImageByZUID(AppUtil.getSharedPreferences("USER_ZUID"), headerItemViewHolder.userImage);
        }
        else if(viewType == TYPE_LIST_ITEM){
            ListItemViewHolder listItemViewHolder = (ListItemViewHolder)holder;
            // Example: adapter position 3 reads cursor row 2, because row 0 of the adapter is the
            // navigation header.
            cursor.moveToPosition(offsetPosition - HEADER_ITEM_COUNT);  // remove 1 for no of navigationlist headers
            listItemViewHolder.departmentName.setText(cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME")));
            String departmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
            // Holders are recycled, so the background, selected state and text colour are reset
            // here before the match check; otherwise a reused row could keep another department's
            // highlight.
            listItemViewHolder.itemView.setBackgroundResource(defaultSelector);
            // The department id is kept as the tag of the name view so a listener that receives
            // the holder can read it back through departmentName.
            listItemViewHolder.departmentName.setTag(departmentId);
            listItemViewHolder.itemView.setSelected(false);
            listItemViewHolder.departmentName.setTextColor(context.getResources().getColor(R.color.navigationlist_normal_text));

            // A missing preference (null) leaves every row unselected; only an exact string match
            // highlights a row, using the toolbar colour.
            String requestDepartmentID =AppUtil.getSharedPreferences("requestDepartmentID");
            if(requestDepartmentID != null && requestDepartmentID.equals(departmentId)){
                listItemViewHolder.itemView.setSelected(true);
                listItemViewHolder.departmentName.setTextColor(ThemeUtil.toolbarColor);
            }
        }

    }

    @Override
    public int getItemCount() {
        // An empty or null cursor gives 0 rows, so the header is hidden too; for example 5
        // departments give 6 rows.
        if(cursor != null && cursor.getCount() > 0){
            int totalCount = cursor.getCount() + HEADER_ITEM_COUNT;  // add 1 for no of navigationlist headers
            return totalCount;
        }
        return 0;
    }

    public void changeCursor(Cursor cursor) {
        // Closes the replaced cursor; swapCursor returns null when the same cursor is passed in,
        // so the cursor still in use is never closed here.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor c) {
        // Returns the previous cursor without closing it; the adapter is notified only when the
        // new cursor is non-null.
        if (c == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        this.cursor = c;
        if (c != null) {
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView departmentName;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            departmentName = (TextView)itemView.findViewById(R.id.deptName);
            departmentName.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Does nothing until a listener is set; the row is marked selected before the callback
            // so the highlight shows at once.
            if(departmentListener != null){
                v.setSelected(true);
                departmentListener.onDepartmentItemClick(this);
            }
        }
    }

    public class HeaderItemViewHolder extends RecyclerView.ViewHolder{
        TextView mUserName, mUserMail;
        public RoundedBorderedImageView userImage;
        public ImageView userImageBG;
        RelativeLayout departmentSwitcher;
        TextView departmentNameHeader;
        ImageView refresh, search,upArrow;

        /**
         * Views absent from one of the two header layouts come back null from findViewById, so
         * each branch touches only the views of its own layout.
         */
        public HeaderItemViewHolder(View itemView, int headerType) {
            super(itemView);
            departmentSwitcher = (RelativeLayout)itemView.findViewById(R.id.departmentSwitcher);
            mUserName = (TextView) itemView.findViewById(R.id.userName);
            mUserMail = (TextView) itemView.findViewById(R.id.email);
            userImage = (RoundedBorderedImageView) itemView.findViewById(R.id.photo);
            userImageBG = (ImageView) itemView.findViewById(R.id.drawer_header_pic);
            departmentNameHeader = (TextView) itemView.findViewById(R.id.departmentNameInHeaders);
            refresh = (ImageView) itemView.findViewById(R.id.refresh);
            search = (ImageView) itemView.findViewById(R.id.search);
            upArrow = (ImageView) itemView.findViewById(R.id.department_spinner_img_up);

            if(headerType == TYPE_NAVIGATION_HEADER) {

                mUserName.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                mUserMail.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                departmentNameHeader.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));

                TextView switchDepartmentText = itemView.findViewById(R.id.nav_drawer_department_header);
                switchDepartmentText.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));

                departmentSwitcher.setOnClickListener(onSwitchListener);

                // From Lollipop on, the header row grows by the status bar height and the photo
                // moves down by that height plus 16dp; for example, with a 63px status bar and
                // 16dp = 42px, the top margin is 105px.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) userImage.getLayoutParams();
                    params.setMargins(0, AppUtil.convertDpToPixel(16) + Utilities.INSTANCE.getStatusBarHeight(),0,0);
                    userImage.setLayoutParams(params);
                    ViewGroup.LayoutParams params1 = itemView.getLayoutParams();
                    // Adds to the inflated height, so this expects the header layout root to have
                    // a fixed pixel height rather than a match or wrap constant.
                    params1.height += Utilities.INSTANCE.getStatusBarHeight();
                    itemView.setLayoutParams(params1);
                }
            }else {
                TextView departmentTitle = itemView.findViewById(R.id.departmentTitle);
                departmentTitle.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
                refresh.setOnClickListener(onRefreshListener);
                search.setOnClickListener(onSearchListener);
            }

        }

    }

    /**
     * These click handlers call departmentListener directly, so setDepartmentListener must run
     * before the header switcher, refresh or search views are tapped.
     */
    View.OnClickListener onSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            departmentListener.onListSwitch();
        }
    };
    View.OnClickListener onRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            departmentListener.onDepartmentListRefresh();
        }
    };
    View.OnClickListener onSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            departmentListener.onDepartmentSearch();
        }
    };

    /**
     * A single listener receives row clicks and all three header actions; setting a new one
     * replaces the old one.
     */
    public void setDepartmentListener(DepartmentListener departmentListener){
        this.departmentListener = departmentListener;
    }
    public interface DepartmentListener{
        public void onDepartmentListRefresh();

        public void onDepartmentSearch();

        public void onListSwitch();

        public void onDepartmentItemClick(ListItemViewHolder holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 maps to the navigation header; every other position is treated as a
        // department row.
        if(position == 0) {
            return TYPE_NAVIGATION_HEADER;
        }
        return TYPE_LIST_ITEM;
    }

}
