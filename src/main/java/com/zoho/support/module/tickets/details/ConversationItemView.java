/*
 * Abstract base for items in a ticket's conversation list. It holds the per-item data that callers
 * set (attachments, restricted attachments, pins) and the hooks for protected content. Pin queries
 * read the pins list, and updatePinIcons uses them to choose which of the private and public pin
 * icons show. Subclasses implement the reveal and hide operations and can read revealed state
 * through RevealedContentProvider. openAgentDetails is the shared way to launch the agent details
 * screen with an agent id or zuid.
 */
package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.analytics.ContactSearchSettings;
import app.model5.RecordModel;
import app.pins.Pins;

import com.zoho.support.agentDetails.views.AgentDetailsActivity;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.ConversationListLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ConversationItemView extends LinearLayout {

    private List attachments;
    private List restrictedAttachments;
    private List pins;
    public TextView primaryText;
    public TextView secondaryText;
    public LinearLayout actionLayout;
    public LinearLayout attachLayoutContainer;
    protected ScrollView scrollView;
    protected ConversationListLinearLayout listLayout;
    protected ImageView pinPrivateIcon;
    protected ImageView pinPublicIcon;

    protected ProtectedContentClickListener protectedContentClickListener;
    protected RevealedContentProvider revealedContentProvider;

    /**
     * Called when a masked range is tapped, with the leaf id, whether it is currently revealed,
     * and the text view and span range it sits in.
     */
    public interface ProtectedContentClickListener {
        void onProtectedContentClick(ConversationItemView itemView, String leafId, boolean revealed,
                                     View view, int start, int end);
    }

    /**
     * Returns leaf id to revealed text for a comment; ConversationCommentView copies the result
     * into its own map when that map is empty.
     */
    public interface RevealedContentProvider {
        Map getRevealedContent(String commentId);
    }

    public interface ConversationItemMarker {
    }

    /**
     * Assumes setPins has been called with a non-null list; more than one pin means both pin icons
     * show.
     */
    public boolean hasMultiplePins() {
        return pins.size() > 1;
    }

    public void hidePinIcons() {
        pinPrivateIcon.setVisibility(GONE);
        pinPublicIcon.setVisibility(GONE);
    }

    public boolean isComment() {
        return this instanceof ConversationCommentView;
    }

    public boolean isCommentItem(ConversationItemView view) {
        return view instanceof ConversationCommentView;
    }

    /**
     * Only this pin check tolerates a null list. The other pin methods need setPins first, and
     * those reading index 0 also need a non-empty list, which hasPins confirms.
     */
    public boolean hasPins() {
        return pins != null && !pins.isEmpty();
    }

    /**
     * equals is called on each pin's pinnedById, and the loop stops at the first match.
     */
    public boolean hasPinFor(String userId) {
        Iterator iterator = pins.iterator();
        while (iterator.hasNext()) {
            Pins pin = (Pins) iterator.next();
            if (pin.getPinnedById().equals(userId))
                return true;
        }
        return false;
    }

    public boolean isFirstPinPrivate() {
        return !((Pins) pins.get(0)).isPublic();
    }

    public List<RecordModel> getAttachments() {
        return attachments;
    }

    public Pins getFirstPin() {
        return (Pins) pins.get(0);
    }

    public List<Pins> getPins() {
        return pins;
    }

    /**
     * Returns the first non-public pin in list order, or null when every pin is public.
     */
    public Pins getPrivatePin() {
        Iterator iterator = pins.iterator();
        while (iterator.hasNext()) {
            Pins pin = (Pins) iterator.next();
            if (!pin.isPublic())
                return pin;
        }
        return null;
    }

    /**
     * Returns the first public pin in list order, or null when none is public.
     */
    public Pins getPublicPin() {
        Iterator iterator = pins.iterator();
        while (iterator.hasNext()) {
            Pins pin = (Pins) iterator.next();
            if (pin.isPublic())
                return pin;
        }
        return null;
    }

    public List<String> getRestrictedAttachmentExtensions() {
        // Each extension is the text after the last dot: "report.final.pdf" gives "pdf", and a
        // name without a dot gives lastIndexOf -1, so the whole name is kept.
        List extensions = new ArrayList();
        Iterator iterator = restrictedAttachments.iterator();
        while (iterator.hasNext()) {
            RecordModel record = (RecordModel) iterator.next();
            extensions.add(record.details.getName().substring(record.details.getName().lastIndexOf(".") + 1));
        }
        return extensions;
    }

    public List<RecordModel> getRestrictedAttachments() {
        return restrictedAttachments;
    }

    /**
     * Comments and threads map to their own modules, and any other subclass falls back to
     * COMMENTS.
     */
    public Module getType() {
        if (isComment()) {
            return Module.COMMENTS;
        }
        return isThread() ? Module.THREADS : Module.COMMENTS;
    }

    public String getPinnedName() {
        return ((Pins) pins.get(0)).getPinnedByName();
    }

    public boolean isThread() {
        return this instanceof ConversationThreadViewItem;
    }

    /**
     * str is sent as the agent id and str2 as the zuid. String.valueOf turns a null zuid into the
     * string "null", and the department id comes from ContactSearchSettings, not from the caller.
     */
    public void openAgentDetails(String str, String str2, String str3, String str4) {
        Intent intent = new Intent(getContext(), AgentDetailsActivity.class);
        intent.putExtra("zuid", String.valueOf(str2));
        intent.putExtra("agentId", str);
        intent.putExtra("orgId", str3);
        intent.putExtra("departmentid", String.valueOf(ContactSearchSettings.INSTANCE.getRequestDepartmentId()));
        intent.putExtra("name", str4);
        getContext().startActivity(intent);
    }

    /**
     * This method shows the icons for the current pins. With a single pin, the other icon is
     * hidden.
     */
    public void updatePinIcons() {
        // Multiple pins show both icons, and a single pin shows only its own kind. With no pins,
        // both icons are hidden.
        if (hasPins()) {
            if (hasMultiplePins()) {
                    pinPrivateIcon.setVisibility(VISIBLE);
                    pinPublicIcon.setVisibility(VISIBLE);
            } else if (isFirstPinPrivate()) {
                    pinPrivateIcon.setVisibility(VISIBLE);
                    pinPublicIcon.setVisibility(GONE);
            } else {
                pinPublicIcon.setVisibility(VISIBLE);
                pinPrivateIcon.setVisibility(GONE);
            }
        } else {
            hidePinIcons();
        }
    }

    /**
     * Subclasses rebuild their displayed content when revealed state changes through these three
     * operations.
     */
    public abstract void hideRevealedContents();

    public abstract void revealContent(String leafId, String replacement);

    public abstract void hideContent(String leafId);

    public void setAttachments(List<RecordModel> list) {
        attachments = list;
    }

    public void setPins(List<Pins> list) {
        pins = list;
    }

    public void setProtectedContentClickListener(ProtectedContentClickListener listener) {
        protectedContentClickListener = listener;
    }

    public void setRestrictedAttachments(List<RecordModel> list) {
        restrictedAttachments = list;
    }

    public void setRevealedContentProvider(RevealedContentProvider provider) {
        revealedContentProvider = provider;
    }

    public ConversationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
