/*
 * Tells Android data binding which generated binding class to build for each of this app's
 * inflated layouts. A static table turns every supported layout resource id into a local number
 * from 1 to 30. getDataBinder looks the id up, checks the root view's tag against the expected
 * string and constructs the matching binding. getLayoutId runs the reverse path, from a tag string
 * through a resource name lookup back to an id in that table. collectDependencies hands the
 * framework the base adapters mapper as a further mapper to consult, and ids outside the table
 * give null or 0 rather than an error.
 */
package com.zoho.support;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ActivityAssignBindingImpl;
import app.databinding.AppRestrictedBindingImpl;
import app.databinding.ApprovalBinding;
import app.databinding.ChannelTemplateBinding;
import app.databinding.ContentListBinding;
import app.databinding.DarkThemeOnboardingBinding;
import app.databinding.DepartmentItemBindingImpl;
import app.databinding.ExtensionsFragmentBindingImpl;
import app.databinding.ExtensionsListBindingImpl;
import app.databinding.ExtensionToolbarBinding;
import app.databinding.FormViewBindingImpl;
import app.databinding.FragmentAssignBindingImpl;
import app.databinding.FragmentHistoryBindingImpl;
import app.databinding.FrameLayoutBindingImpl;
import app.databinding.InfoBinding;
import app.databinding.LookupBinding;
import app.databinding.MarketplaceListBindingImpl;
import app.databinding.OnboardingBindingImpl;
import app.databinding.OrganizationListBindingImpl;
import app.databinding.PinnedItemsBinding;
import app.databinding.QueueToolbarBinding;
import app.databinding.QueueViewBinding;
import app.databinding.RefreshListBinding;
import app.databinding.RefreshListBindingImpl;
import app.databinding.SharedDepartmentsBindingImpl;
import app.databinding.TagsBinding;
import app.databinding.TaskDetailBindingImpl;
import app.databinding.TemplateListBinding;
import app.databinding.TicketPermissionBindingImpl;
import app.databinding.TimeTrackingBinding;
import app.databinding.WhatsAppSendMessageBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are layout resource ids and values are the local case numbers used by getDataBinder.
     * SparseIntArray.get returns 0 for an absent key, so numbering starts at 1 and 0 means the
     * layout is not handled here. The initial capacity equals the 30 entries, so filling the table
     * needs no growth.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(30);

    static {
        // Each number is unique and matches one case in getDataBinder. A new layout needs both a
        // row here and a case there; a row without a case makes getDataBinder return null for that
        // layout.
        layoutIds.put(R.layout.activity_app_restricted, 1);
        layoutIds.put(R.layout.activity_assign, 2);
        layoutIds.put(R.layout.activity_pinned, 3);
        layoutIds.put(R.layout.activity_ticket_notification, 4);
        layoutIds.put(R.layout.activity_timezone, 5);
        layoutIds.put(R.layout.approval_list_fragment, 6);
        layoutIds.put(R.layout.contact_detail_ticket_list_view, 7);
        layoutIds.put(R.layout.customer_ticket_view, 8);
        layoutIds.put(R.layout.dark_theme_onboarding, 9);
        layoutIds.put(R.layout.dept_layout, 10);
        layoutIds.put(R.layout.extension_fragment_layout, 11);
        layoutIds.put(R.layout.form_fragment, 12);
        layoutIds.put(R.layout.fragment_agent_list, 13);
        layoutIds.put(R.layout.fragment_assign, 14);
        layoutIds.put(R.layout.fragment_history, 15);
        layoutIds.put(R.layout.fragment_tags_list, 16);
        layoutIds.put(R.layout.fragment_team_list, 17);
        layoutIds.put(R.layout.im_send_whatsapp_message_fragment_layout, 18);
        layoutIds.put(R.layout.im_whatsapp_message_activity_layout, 19);
        layoutIds.put(R.layout.lookup_tab_fragment_view, 20);
        layoutIds.put(R.layout.marketplace_activity_layout, 21);
        layoutIds.put(R.layout.marketplace_extension_layout, 22);
        layoutIds.put(R.layout.marketplace_fragment_layout, 23);
        layoutIds.put(R.layout.marketplace_layout, 24);
        layoutIds.put(R.layout.org_layout, 25);
        layoutIds.put(R.layout.share_ticket_list_layout, 26);
        layoutIds.put(R.layout.shared_access_type_selection_layout, 27);
        layoutIds.put(R.layout.ticket_detail_single, 28);
        layoutIds.put(R.layout.ticketemail_template_list, 29);
        layoutIds.put(R.layout.time_entry_fragment, 30);
    }
    @Override
    public List collectDependencies() {
        // Holds one entry, the base adapters mapper, which the framework consults alongside this
        // one.
        ArrayList list = new ArrayList(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());

        return list;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id missing from the table reads as 0 and skips straight to the null return at the
        // end.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The root's tag names which layout variant was inflated. Without it the class can't
            // be chosen, so an untagged view fails with RuntimeException rather than getting a
            // wrong binding.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case compares the tag exactly and throws IllegalArgumentException quoting the
            // received tag on a mismatch. For example, activity_assign with tag
            // "layout/activity_assign_0" gives ActivityAssignBindingImpl, while any other tag on
            // that layout throws.
            switch(localizedLayoutId) {
                case  1: {
                    if("layout/activity_app_restricted_0".equals(tag)) {
                        return new AppRestrictedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_app_restricted is invalid. Received: " + tag);
                }
                case  2: {
                    if("layout/activity_assign_0".equals(tag)) {
                        return new ActivityAssignBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_assign is invalid. Received: " + tag);
                }
                case  3: {
                    if("layout/activity_pinned_0".equals(tag)) {
                        // Binding class names need not follow layout names: activity_pinned builds
                        // PinnedItemsBinding, and several cases below do the same, so check the
                        // case rather than the name before renaming a layout or class.
                        return new PinnedItemsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pinned is invalid. Received: " + tag);
                }
                case  4: {
                    if("layout/activity_ticket_notification_0".equals(tag)) {
                        return new InfoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ticket_notification is invalid. Received: " + tag);
                }
                case  5: {
                    if("layout/activity_timezone_0".equals(tag)) {
                        return new ContentListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_timezone is invalid. Received: " + tag);
                }
                case  6: {
                    if("layout/approval_list_fragment_0".equals(tag)) {
                        return new ApprovalBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for approval_list_fragment is invalid. Received: " + tag);
                }
                case  7: {
                    if("layout/contact_detail_ticket_list_view_0".equals(tag)) {
                        // Cases 7 and 8 are the two ticket list layouts, building QueueViewBinding
                        // and QueueToolbarBinding; neither class name shares anything with its
                        // layout name.
                        return new QueueViewBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for contact_detail_ticket_list_view is invalid. Received: " + tag);
                }
                case  8: {
                    if("layout/customer_ticket_view_0".equals(tag)) {
                        return new QueueToolbarBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for customer_ticket_view is invalid. Received: " + tag);
                }
                case  9: {
                    // This is the only case with two accepted tags. The portrait variant yields
                    // DarkThemeOnboardingBinding and the "layout-land/" variant yields
                    // OnboardingBindingImpl, both under local number 9 because they share one
                    // resource id.
                    if("layout/dark_theme_onboarding_0".equals(tag)) {
                        return new DarkThemeOnboardingBinding(component, view);
                    }
                    if("layout-land/dark_theme_onboarding_0".equals(tag)) {
                        return new OnboardingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dark_theme_onboarding is invalid. Received: " + tag);
                }
                case  10: {
                    if("layout/dept_layout_0".equals(tag)) {
                        return new DepartmentItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dept_layout is invalid. Received: " + tag);
                }
                case  11: {
                    if("layout/extension_fragment_layout_0".equals(tag)) {
                        return new ExtensionsFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for extension_fragment_layout is invalid. Received: " + tag);
                }
                case  12: {
                    if("layout/form_fragment_0".equals(tag)) {
                        return new FormViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for form_fragment is invalid. Received: " + tag);
                }
                case  13: {
                    if("layout/fragment_agent_list_0".equals(tag)) {
                        // fragment_agent_list builds RefreshListBindingImpl, while
                        // fragment_team_list at case 17 builds RefreshListBinding, so the two list
                        // layouts get different classes.
                        return new RefreshListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_agent_list is invalid. Received: " + tag);
                }
                case  14: {
                    if("layout/fragment_assign_0".equals(tag)) {
                        return new FragmentAssignBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_assign is invalid. Received: " + tag);
                }
                case  15: {
                    if("layout/fragment_history_0".equals(tag)) {
                        return new FragmentHistoryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
                }
                case  16: {
                    if("layout/fragment_tags_list_0".equals(tag)) {
                        return new TagsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_tags_list is invalid. Received: " + tag);
                }
                case  17: {
                    if("layout/fragment_team_list_0".equals(tag)) {
                        return new RefreshListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_team_list is invalid. Received: " + tag);
                }
                case  18: {
                    if("layout/im_send_whatsapp_message_fragment_layout_0".equals(tag)) {
                        return new ChannelTemplateBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for im_send_whatsapp_message_fragment_layout is invalid. Received: " + tag);
                }
                case  19: {
                    if("layout/im_whatsapp_message_activity_layout_0".equals(tag)) {
                        return new WhatsAppSendMessageBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for im_whatsapp_message_activity_layout is invalid. Received: " + tag);
                }
                case  20: {
                    if("layout/lookup_tab_fragment_view_0".equals(tag)) {
                        return new LookupBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for lookup_tab_fragment_view is invalid. Received: " + tag);
                }
                case  21: {
                    if("layout/marketplace_activity_layout_0".equals(tag)) {
                        // Cases 21 to 24 are the four marketplace layouts, each bound to a class
                        // named for its content rather than its layout; e.g.
                        // marketplace_extension_layout builds FrameLayoutBindingImpl.
                        return new ExtensionToolbarBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for marketplace_activity_layout is invalid. Received: " + tag);
                }
                case  22: {
                    if("layout/marketplace_extension_layout_0".equals(tag)) {
                        return new FrameLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for marketplace_extension_layout is invalid. Received: " + tag);
                }
                case  23: {
                    if("layout/marketplace_fragment_layout_0".equals(tag)) {
                        return new ExtensionsListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for marketplace_fragment_layout is invalid. Received: " + tag);
                }
                case  24: {
                    if("layout/marketplace_layout_0".equals(tag)) {
                        return new MarketplaceListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for marketplace_layout is invalid. Received: " + tag);
                }
                case  25: {
                    if("layout/org_layout_0".equals(tag)) {
                        return new OrganizationListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for org_layout is invalid. Received: " + tag);
                }
                case  26: {
                    if("layout/share_ticket_list_layout_0".equals(tag)) {
                        return new SharedDepartmentsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for share_ticket_list_layout is invalid. Received: " + tag);
                }
                case  27: {
                    if("layout/shared_access_type_selection_layout_0".equals(tag)) {
                        return new TicketPermissionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for shared_access_type_selection_layout is invalid. Received: " + tag);
                }
                case  28: {
                    if("layout/ticket_detail_single_0".equals(tag)) {
                        // ticket_detail_single builds TaskDetailBindingImpl, so a search by layout
                        // name won't find this class.
                        return new TaskDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ticket_detail_single is invalid. Received: " + tag);
                }
                case  29: {
                    if("layout/ticketemail_template_list_0".equals(tag)) {
                        return new TemplateListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ticketemail_template_list is invalid. Received: " + tag);
                }
                case  30: {
                    if("layout/time_entry_fragment_0".equals(tag)) {
                        return new TimeTrackingBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for time_entry_fragment is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids missing from the table, since every value stored there lies in 1-30
        // and each of those cases returns or throws.
        return null;
    }

    /** The layout id of a binding tag ("layout/<name>_0" or "layout-land/<name>_0"); 0 for a layout this mapper doesn't bind. */
    @Override
    public int getLayoutId(String tag) {
        // Null, or a tag of any other shape, returns 0 before any resources are looked up.
        if (tag == null || !(tag.startsWith("layout/") || tag.startsWith("layout-land/")) || !tag.endsWith("_0")) {
            return 0;
        }
        // Cuts at the first slash and drops the 2-character "_0", so
        // "layout-land/dark_theme_onboarding_0" becomes "dark_theme_onboarding". It then looks up
        // a layout of that name in the app package; AppConstants.appContext must be set before the
        // first call, and getIdentifier gives 0 when no layout has that name.
        int id = com.zoho.support.util.AppConstants.appContext.getResources().getIdentifier(tag.substring(tag.indexOf('/') + 1, tag.length() - 2),
                "layout", com.zoho.support.util.AppConstants.appContext.getPackageName());
        // A name with no resource and a real layout absent from the table both come out as 0,
        // since the table lookup of either gives 0.
        return layoutIds.get(id) > 0 ? id : 0;
    }

    /** The layouts declare no variables: "_all" is the only binding id. */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        // For a listed layout, only the first view's tag is checked: a missing tag throws
        // RuntimeException, and every path through this overload ends in null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
