/*
 * Shows a navigation drawer in a RecyclerView, built from a raw list whose rows are CustomViewInfo
 * entries, with each row's type chosen mostly by fixed positions. getItemViewType maps positions
 * to layouts, onCreateViewHolder inflates a holder for each type, and onBindViewHolder fills it
 * from the list and from shared preferences. The row whose id matches the stored selected custom
 * view id is highlighted in ThemeUtil.toolbarColor. Taps go back to the caller through
 * ModuleListListener, which setDepartmentListener installs. Binding the tickets header stores its
 * progress bar and refresh icon, which the two getters hand out.
 */
package com.zoho.support.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.model.CustomViewInfo;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.evvevel.resources.FontManager;

import java.util.List;

public class ModuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder and onBindViewHolder
     * switch on; their values only need to be distinct.
     */
    public static final int TYPE_NAVIGATION_HEADER = 1;
    public static final int TYPE_LIST_ITEM = 2;
    public static final int TYPE_HEADER_ITEM = 3;
    public static final int TYPE_DIVIDER = 4;
    public static final int TYPE_VIEW_HEADER_ITEM = 5;
    public static final int TYPE_SUB_HEADER_CAF = 6 ;

    /**
     * Entries are cast to CustomViewInfo at bind time and in isStarredView, so every row the
     * adapter reads must be a CustomViewInfo or null.
     */
    public List modulesList;
    /**
     * Overwritten from shared preferences on each bind of a feed, contact, starred or list row, so
     * it always reflects the latest stored selection rather than a value fixed at construction.
     */
    String selectedCustomView;
    Cursor cursor;
    Context context;
    ModuleListListener moduleListener;
    /**
     * Background drawable resource from ThemeUtil, reapplied on every bind so recycled rows get
     * the normal selector back.
     */
    int defaultSelector;
    /**
     * Position that gets the archived views header; it starts at 0, and getItemViewType checks
     * position 0 first, so no archive header appears until setArchivedPosition sets another value.
     */
    int archivedPosition=0;
    ProgressBar mProgressBar;
    ImageView mRefreshIcon;

    /**
     * Leaves context and the list null: getItemCount then returns 0, but binding any feed,
     * contact, starred or list row would need context for text colors.
     */
    public ModuleListAdapter() {

    }

    public ModuleListAdapter(Context context, List modulesList) {
        this.modulesList = modulesList;
        this.context = context;
        // Resolved once here, so a theme change needs a new adapter to change the row background.
        defaultSelector = ThemeUtil.getDefaultSelector(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_NAVIGATION_HEADER) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationlist_header, parent, false);
            holder = new HeaderItemViewHolder(header, TYPE_NAVIGATION_HEADER);
        }else if(viewType == TYPE_DIVIDER){
            View divider = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationlist_divider, parent, false);
            // Divider rows carry no data, so a bare anonymous holder is enough and
            // onBindViewHolder does nothing for them.
            holder = new RecyclerView.ViewHolder(divider) {
                @Override
                public String toString() {
                    return "";
                }
            };
        }else if (viewType == TYPE_HEADER_ITEM) {
            View module_header = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationlist_title_item, parent, false);
            holder = new ModuleHeaderHolder(module_header);
        }else if (viewType == TYPE_VIEW_HEADER_ITEM) {
            // Reuses the tickets header layout; ArchiveViewHeaderHolder hides that layout's
            // refresh controls.
            View module_header = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationlist_title_item, parent, false);
            holder = new ArchiveViewHeaderHolder(module_header);
        } else if (viewType == TYPE_SUB_HEADER_CAF) {
                View module = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationlist_header_caf, parent, false);
                holder = new FeedAndContactHolder(module);
        }else {
            View module = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationlist_module_item, parent, false);
            holder = new ListItemViewHolder(module);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomViewInfo info ;
        int itemType = holder.getItemViewType();
        if (itemType == TYPE_NAVIGATION_HEADER) {
            HeaderItemViewHolder headerItemViewHolder = (HeaderItemViewHolder) holder;
            // The header reads the user details fresh on every bind, so a rebind after the
            // preferences change shows the new values.
            String userEmail = AppUtil.getSharedPreferences("email");
            String userName = AppUtil.getSharedPreferences("fullname");
            String departmentName = AppUtil.getSharedPreferences("requestDepartmentName");

            headerItemViewHolder.departmentNameHeader.setText(departmentName);
            headerItemViewHolder.mUserMail.setText(userEmail);
            headerItemViewHolder.mUserName.setText(userName);
            headerItemViewHolder.downArrow.setVisibility(View.VISIBLE);

            ImageUtility.INSTANCE.loadOwnerImageByZUID(AppUtil.getSharedPreferences("USER_ZUID"), headerItemViewHolder.userImage);

        } else if (itemType == TYPE_SUB_HEADER_CAF) {
            info = (CustomViewInfo) modulesList.get(position);
            selectedCustomView = AppUtil.getSharedPreferences("current_Selected_CustomView_Id");
            FeedAndContactHolder feedOrContactItemViewHolder = (FeedAndContactHolder) holder;

            //For Common Default Properties
            feedOrContactItemViewHolder.moduleIconIv.setVisibility(View.VISIBLE);
            // Icon tint, background, text color and selection are reset first because holders are
            // recycled; without this a row could keep the highlight from the row it showed before.
            feedOrContactItemViewHolder.moduleIconIv.setColorFilter(ContextCompat.getColor(AppConstants.appContext, R.color.navigationlist_icon_normal_color));
             feedOrContactItemViewHolder.itemView.setBackgroundResource(defaultSelector);
            feedOrContactItemViewHolder.moduleOrCustomViewNameTv.setTextColor(context.getResources().getColor(R.color.navigationlist_normal_text));
            feedOrContactItemViewHolder.itemView.setSelected(false);

            feedOrContactItemViewHolder.moduleOrCustomViewNameTv.setText(info.getCustomViewValue());
            feedOrContactItemViewHolder.moduleOrCustomViewNameTv.setTag(info);

            // Position 1 gets the feeds icon and position 3 the contact icon; any other row of
            // this type is a starred view, since getItemViewType only picks this type for 1, 3 and
            // starred rows.
            if (position == 1) {
                feedOrContactItemViewHolder.moduleIconIv.setImageResource(R.drawable.ic_nav_feeds);
            } else if (position == 3) {
                feedOrContactItemViewHolder.moduleIconIv.setImageResource(R.drawable.ic_nav_contact);
            } else {
                feedOrContactItemViewHolder.moduleIconIv.setImageResource(R.drawable.ic_star);
            }

            // Feed and contact rows hide the count, while starred rows show it. A count of -1
            // leaves the text as it was, and the view stays visible.
            if (position == 1 || position==3) {
                feedOrContactItemViewHolder.customViewTicketCountTv.setVisibility(View.GONE);
            }else {
                if (info.getCustomViewCount() != -1) {
                    feedOrContactItemViewHolder.customViewTicketCountTv.setText(info.getCustomViewCount() + "");
                }
                feedOrContactItemViewHolder.customViewTicketCountTv.setVisibility(View.VISIBLE);
            }
            feedOrContactItemViewHolder.moduleOrCustomViewNameTv.setText(info.getCustomViewValue());
            // With no stored selection (null), no row is highlighted; otherwise only the row whose
            // custom view id equals the stored id is drawn as selected.
            if(selectedCustomView!=null) {
                if (selectedCustomView.equals(info.getCustomViewId())) {
                    feedOrContactItemViewHolder.itemView.setSelected(true);
                    feedOrContactItemViewHolder.moduleIconIv.setColorFilter(ThemeUtil.toolbarColor);
                    feedOrContactItemViewHolder.moduleOrCustomViewNameTv.setTextColor(ThemeUtil.toolbarColor);
                }
            }
        }else if(itemType == TYPE_LIST_ITEM){
            info = (CustomViewInfo) modulesList.get(position);
            ListItemViewHolder listItemViewHolder = ((ListItemViewHolder) holder);
            listItemViewHolder.itemView.setBackgroundResource(defaultSelector);
            listItemViewHolder.itemView.setSelected(false);
            // Clears any highlight tint left on a recycled holder before the selection check below
            // may tint it again.
            listItemViewHolder.starViewIv.clearColorFilter();
            listItemViewHolder.moduleOrCustomViewName.setText(info.getCustomViewValue());
            listItemViewHolder.moduleOrCustomViewName.setTextColor(context.getResources().getColor(R.color.navigationlist_normal_text));
            listItemViewHolder.moduleOrCustomViewName.setTag(info);

            selectedCustomView = AppUtil.getSharedPreferences("current_Selected_CustomView_Id");
                if (selectedCustomView != null) {
                    if (selectedCustomView.equals(info.getCustomViewId())) {
                        listItemViewHolder.itemView.setSelected(true);
                        listItemViewHolder.starViewIv.setColorFilter(ThemeUtil.toolbarColor);
                        listItemViewHolder.moduleOrCustomViewName.setTextColor(ThemeUtil.toolbarColor);
                    }
                }
        }else if(itemType == TYPE_HEADER_ITEM){
            ModuleHeaderHolder moduleHeaderHolder = ((ModuleHeaderHolder) holder);
            moduleHeaderHolder.refreshIv.setColorFilter(ThemeUtil.toolbarColor);
            // Keeps references to this header's views so callers can show progress while a refresh
            // runs; both stay null until this row has been bound once.
            mProgressBar = moduleHeaderHolder.refreshProgressBar;
            mRefreshIcon=moduleHeaderHolder.refreshIv;
        }else if(itemType == TYPE_VIEW_HEADER_ITEM){
            // Needs no binding, because its constructor already sets the archived title and icon.
            ArchiveViewHeaderHolder archiveViewHeaderHolder = ((ArchiveViewHeaderHolder) holder);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order, so the fixed positions win over the archived position and the
        // starred flag. For example, with archivedPosition 5 position 5 still gives
        // TYPE_HEADER_ITEM, and with 9 position 9 gives TYPE_VIEW_HEADER_ITEM even if that entry
        // is starred.
        if (position == 0) {
            return TYPE_NAVIGATION_HEADER;
        } else if (position == 2 || position == 4) {
            return TYPE_DIVIDER;
        } else if (position == 5) {
            return TYPE_HEADER_ITEM;
        }else if(position == getArchivedPosition()){
            return TYPE_VIEW_HEADER_ITEM;
        } else if (position ==1 || position == 3 || isStarredView(position) ) {
            return TYPE_SUB_HEADER_CAF;

        }else
            return TYPE_LIST_ITEM;
    }

    public int getArchivedPosition(){
        return archivedPosition;
    }

    /**
     * Callers set this to the row that starts the archived views section; calling
     * notifyDataSetChanged afterwards makes RecyclerView ask for row types again.
     */
    public void setArchivedPosition(int position){
        this.archivedPosition=position;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so nothing is bound, not even the navigation header.
        if (modulesList != null && modulesList.size() > 0) {
            return modulesList.size();
        } else {
            return 0;
        }

    }

    /**
     * Casts the entry at the position; a null entry counts as not starred, while an index past the
     * list end throws.
     */
    public boolean isStarredView(int position) {
        CustomViewInfo departmentModel = (CustomViewInfo) modulesList.get(position);
        if (departmentModel != null)
            return departmentModel.isStarredView;
        return false;
    }

    /**
     * Tickets section header; its refresh icon asks the listener for a full refresh, passing false
     * for justUpdateTicketlistCount.
     */
    public class ModuleHeaderHolder extends RecyclerView.ViewHolder {
        public ImageView moduleIcon;
        public TextView moduleHeader;
        public ImageView refreshIv;
        public ProgressBar refreshProgressBar;

        public ModuleHeaderHolder(View view) {
            super(view);
            moduleHeader = view.findViewById(R.id.moduleHeader);
            moduleHeader.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            moduleIcon = view.findViewById(R.id.moduleIcon);
            moduleIcon.setImageResource(R.drawable.ic_nav_ticket);
            refreshIv = view.findViewById(R.id.refresh_view);
            refreshProgressBar = view.findViewById(R.id.refresh_progress_bar);
            // moduleListener is read when the icon is tapped, not now, so setDepartmentListener
            // must have run before the first tap.
            refreshIv.setOnClickListener(v -> moduleListener.onViewRefresh(false));
        }

    }

    /**
     * Title row that starts the archived views section. Its text and icon are set once here and
     * never change, and it has no click handling.
     */
    public class ArchiveViewHeaderHolder extends RecyclerView.ViewHolder {
        public ImageView moduleIcon;
        public TextView moduleHeader;

        public ArchiveViewHeaderHolder(View view) {
            super(view);
            moduleHeader = view.findViewById(R.id.moduleHeader);
            moduleHeader.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            moduleHeader.setText(R.string.common_archived_views);
            moduleIcon = view.findViewById(R.id.moduleIcon);
            view.findViewById(R.id.refresh_view).setVisibility(View.GONE);
            view.findViewById(R.id.refresh_progress_bar).setVisibility(View.GONE);
            moduleIcon.setImageResource(R.drawable.ic_archive_black_24dp);
        }

    }


    /**
     * Row for an ordinary custom view. Clicks hand the holder itself to the listener, which can
     * read the CustomViewInfo stored as the name view's tag.
     */
    public class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView moduleOrCustomViewName;
        public ImageView starViewIv;
        public TextView customViewTicketCount;

        public ListItemViewHolder(View view) {
            super(view);
            moduleOrCustomViewName = view.findViewById(R.id.moduleName);
            customViewTicketCount = view.findViewById(R.id.count);
            starViewIv = view.findViewById(R.id.starred_view);
            moduleOrCustomViewName.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            customViewTicketCount.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
           // Clicks with no listener set are ignored.
           if(moduleListener!=null){
               moduleListener.onModuleItemClick(this);
           }
        }
    }

    public class HeaderItemViewHolder extends RecyclerView.ViewHolder{
        TextView departmentNameHeader;
        TextView mUserName;
        TextView mUserMail;
        ImageView downArrow;
        public ImageView userImageBG;
        public RoundedBorderedImageView userImage;
        RelativeLayout departmentSwitcher;

        /**
         * The type argument gates all styling and the switch handler; only TYPE_NAVIGATION_HEADER
         * is passed by onCreateViewHolder.
         */
        public HeaderItemViewHolder(View view , int type) {
            super(view);
            departmentSwitcher = view.findViewById(R.id.departmentSwitcher);
            mUserName = view.findViewById(R.id.userName);
            mUserMail = view.findViewById(R.id.email);
            userImage = view.findViewById(R.id.photo);
            userImageBG = view.findViewById(R.id.drawer_header_pic);
            departmentNameHeader = view.findViewById(R.id.departmentNameInHeaders);
            downArrow = view.findViewById(R.id.department_spinner_img_down);
            if(type == TYPE_NAVIGATION_HEADER) {
                mUserName.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                mUserMail.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                departmentNameHeader.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
                TextView deptDrawerHeader = view.findViewById(R.id.nav_drawer_department_header);
                deptDrawerHeader.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                // onSwitchListener is a field initializer, which Java runs before this constructor
                // body, so it is already non-null here.
                departmentSwitcher.setOnClickListener(onSwitchListener);
                // On Lollipop and later the photo is pushed down by 16 dp plus the status bar
                // height, and the header grows by that height. For example, with a 24 px status
                // bar the header height grows by 24 px.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    RelativeLayout.LayoutParams profileImageParams =
                            (RelativeLayout.LayoutParams) userImage.getLayoutParams();
                    profileImageParams.setMargins(0,(AppUtil.convertDpToPixel(16)+ Utilities.INSTANCE.getStatusBarHeight()),0,0);
                    userImage.setLayoutParams(profileImageParams);
                    ViewGroup.LayoutParams headerParamsLL = (ViewGroup.LayoutParams) view.getLayoutParams();
                    headerParamsLL.height=headerParamsLL.height+Utilities.INSTANCE.getStatusBarHeight();
                    view.setLayoutParams(headerParamsLL);
                }
            }
        }
        View.OnClickListener onSwitchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the other listener calls here, this needs setDepartmentListener to have run
                // before the user taps.
                moduleListener.onModuleListSwitch();
            }
        };
    }

    /**
     * Row used for the feed and contact entries at positions 1 and 3 and for starred views. It
     * reports taps to onFeedAndContactClick, and the row's CustomViewInfo is on the name view's
     * tag.
     */
    public class FeedAndContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView moduleIconIv;
        public TextView moduleOrCustomViewNameTv;
        public TextView customViewTicketCountTv;

        public FeedAndContactHolder(View itemView) {
            super(itemView);
            moduleOrCustomViewNameTv = itemView.findViewById(R.id.moduleheaderfc);
            moduleOrCustomViewNameTv.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            moduleIconIv = itemView.findViewById(R.id.moduleIconfc);
            customViewTicketCountTv = (TextView) itemView.findViewById(R.id.count);
            customViewTicketCountTv.setTypeface(FontManager.getTypeface(FontManager.Font.MEDIUM));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            moduleListener.onFeedAndContactClick(this);
        }
    }

        /**
         * Callbacks the hosting screen implements. Item callbacks get the tapped holder, and
         * onViewRefresh's flag says whether only the ticket list count should update.
         */
        public interface ModuleListListener {
        public void onModuleItemClick(ListItemViewHolder listener);

        public void onModuleListSwitch();

        public void onViewRefresh(boolean justUpdateTicketlistCount);

        public void onFeedAndContactClick(FeedAndContactHolder listener);

    }

    /**
     * Installs the single listener used for every callback, not only the department switch;
     * calling again replaces it.
     */
    public void setDepartmentListener(ModuleListListener listener) {
        this.moduleListener = listener;
    }

    /**
     * Returns the progress bar of the most recently bound tickets header, or null if none has been
     * bound yet.
     */
    public View getProgressBar(){
        return mProgressBar;
    }
    /**
     * Returns the refresh icon paired with getProgressBar, with the same null rule.
     */
    public View getRefresehIcon(){
        return mRefreshIcon;

    }
}
