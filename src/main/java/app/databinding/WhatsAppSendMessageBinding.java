/*
 * Maps a three-slot tree into the binding. A placeholder view at slot 1 and a frame container at
 * slot 2 are found by id. A root RelativeLayout at slot 0 is found by tag and kept privately. The
 * constructor clears that tag, links the root and requests a rebind that only clears the pending
 * flag.
 */
package app.databinding;

import android.view.View;

public class WhatsAppSendMessageBinding extends AbstractWhatsAppFrameBinding  {

    private static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.zoho.support.R.id.tool_bar, 1);
        viewIds.put(com.zoho.support.R.id.im_whatsapp_send_message_frame_layout, 2);
    }
    private final android.widget.RelativeLayout mboundView0;

    public WhatsAppSendMessageBinding(androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIds));
    }
    private WhatsAppSendMessageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The frame at slot 2 goes first to match the superclass order. The view with id tool_bar
        // is passed as placeholderView, which is typed only as View.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Every variable id is answered with true, and nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    // non-zero while a rebind is pending
    private  long dirtyFlags = 0xffffffffffffffffL;
}
