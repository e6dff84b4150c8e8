/*
 * Maps a 31-slot view tree and passes every slot to the superclass constructor. The tree holds
 * selection rows, shimmer placeholders, a message preview, an alert, an error view, a checkbox and
 * a send button. The superclass argument order is not the slot order, so each cast names its slot.
 * After construction the binding only tracks a pending-rebind flag. There are no variables or
 * observed fields, so executeBindings sets nothing on the views.
 */
package app.databinding;

import android.view.View;

public class ChannelTemplateBinding extends DetailsBaseBinding  {

    private static final android.util.SparseIntArray viewIds;
    static {
        // Slots 1 to 30 are found by view id. Slot 0 has no entry and is located by its tag.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.zoho.support.R.id.message_for_user, 1);
        viewIds.put(com.zoho.support.R.id.department_selection_layout, 2);
        viewIds.put(com.zoho.support.R.id.department_title, 3);
        viewIds.put(com.zoho.support.R.id.selected_department_name, 4);
        viewIds.put(com.zoho.support.R.id.multi_contact_im_option_layout, 5);
        viewIds.put(com.zoho.support.R.id.phone_selection_layout, 6);
        viewIds.put(com.zoho.support.R.id.selected_number_type, 7);
        viewIds.put(com.zoho.support.R.id.selected_number_type_icon, 8);
        viewIds.put(com.zoho.support.R.id.skip_conversation, 9);
        viewIds.put(com.zoho.support.R.id.channel_template_selection_layout, 10);
        viewIds.put(com.zoho.support.R.id.channel_template_preview_layout, 11);
        viewIds.put(com.zoho.support.R.id.channel_selection_layout, 12);
        viewIds.put(com.zoho.support.R.id.channel_shimmer_layout, 13);
        viewIds.put(com.zoho.support.R.id.selected_channel_name_layout, 14);
        viewIds.put(com.zoho.support.R.id.selected_channel_name, 15);
        viewIds.put(com.zoho.support.R.id.selected_channel_name_icon, 16);
        viewIds.put(com.zoho.support.R.id.template_selection_layout, 17);
        viewIds.put(com.zoho.support.R.id.template_shimmer_layout, 18);
        viewIds.put(com.zoho.support.R.id.selected_template_name_layout, 19);
        viewIds.put(com.zoho.support.R.id.selected_template_name, 20);
        viewIds.put(com.zoho.support.R.id.selected_template_name_icon, 21);
        viewIds.put(com.zoho.support.R.id.message_preview_layout, 22);
        viewIds.put(com.zoho.support.R.id.message_preview_shimmer_layout, 23);
        viewIds.put(com.zoho.support.R.id.message_preview_content_layout, 24);
        viewIds.put(com.zoho.support.R.id.empty_channel_and_template_alert_layout, 25);
        viewIds.put(com.zoho.support.R.id.empty_channel_and_template_alert_text_view, 26);
        viewIds.put(com.zoho.support.R.id.learn_more_info, 27);
        viewIds.put(com.zoho.support.R.id.error_layout, 28);
        viewIds.put(com.zoho.support.R.id.send_button_layout, 29);
        viewIds.put(com.zoho.support.R.id.send_button, 30);
    }

    public ChannelTemplateBinding(androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 31 is the highest slot, 30, plus one. A new slot above 30 needs this count raised to
        // stay inside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, null, viewIds));
    }
    private ChannelTemplateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 24 comes first and
        // slot 0, the RelativeLayout, is seventeenth. Several arguments share a type, such as the
        // LinearLayouts and VTextViews, so swapping two of those still compiles but binds the
        // wrong view.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[24]
            , (io.supercharge.shimmerlayout.ShimmerLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[25]
            , (com.zoho.support.view.VTextView) bindings[26]
            , (android.widget.LinearLayout) bindings[17]
            , (com.zoho.support.view.VTextView) bindings[15]
            , (com.zoho.support.component.NoDataLayout) bindings[28]
            , (com.zoho.support.view.VTextView) bindings[27]
            , (com.zoho.support.view.VTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[2]
            , (io.supercharge.shimmerlayout.ShimmerLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.zoho.support.view.VTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (com.zoho.support.view.VTextView) bindings[4]
            , (com.zoho.support.view.VTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (com.zoho.support.view.VTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (com.zoho.support.view.VTextView) bindings[20]
            , (android.widget.LinearLayout) bindings[6]
            , (com.zoho.support.component.VCheckBox) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (io.supercharge.shimmerlayout.ShimmerLayout) bindings[13]
            );
        // Only overlayLayout, a superclass field, has its tag reset to null here. The id-mapped
        // views are left as they are.
        this.overlayLayout.setTag(null);
        // setRootTag links the root view back to this binding before invalidateAll schedules the
        // first rebind.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Setting one bit is enough, because hasPendingBindings only tests for non-zero.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock matches the one in invalidateAll and executeBindings, so a read from another
        // thread sees the latest flag.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so any change report is declined and triggers no
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind, since no view depends on a variable.
            // Afterwards hasPendingBindings returns false until invalidateAll runs again.
            dirtyFlags = 0;
        }
    }

    // non-zero while a rebind is pending
    private  long dirtyFlags = 0xffffffffffffffffL;
}
