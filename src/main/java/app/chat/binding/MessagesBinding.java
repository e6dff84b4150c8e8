/*
 * Binds the messages screen: a CoordinatorLayout root holding the message list, the input row with
 * its buttons, an empty-state view, a sticky header and a session error panel with retry. Callers
 * either inflate through the three-argument inflate or pass an existing root to bind, and both
 * paths end in bind. bind checks nineteen child IDs in a fixed order and builds the object only
 * when all of them exist. The constructor is private, so every MessagesBinding holds all its
 * views, and its fields are final.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.im.sdk.R;
import com.zoho.im.sdk.ui.components.IMMessageInputLayout;
import com.zoho.im.sdk.ui.utils.views.IMTextView;
import com.zoho.im.sdk.ui.utils.views.RoundedImageView;

public final class MessagesBinding {
  /**
   * Kept private; callers reach the root only through getRoot, which returns it typed as a
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView attachButton;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final ImageView cannedButton;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final FrameLayout infoContainer;

  @NonNull
  public final FrameLayout messageEmptyContainer;

  @NonNull
  public final IMMessageInputLayout messageInputView;

  @NonNull
  public final RecyclerView messagesRecyclerView;

  @NonNull
  public final RelativeLayout recyclerContainer;

  @NonNull
  public final RoundedImageView scrollToLastButton;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final FrameLayout sendContainer;

  @NonNull
  public final IMTextView sessionErrorDescription;

  @NonNull
  public final ImageView sessionErrorIcon;

  @NonNull
  public final IMTextView sessionErrorRetry;

  @NonNull
  public final ProgressBar sessionErrorRetryProgress;

  @NonNull
  public final IMTextView sessionErrorTitle;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final IMTextView stickyMessageHeader;

  /**
   * Takes the views in the same alphabetical order as the fields, which is the order bind passes
   * them. Several share a type, so swapping two arguments of the same type would still compile but
   * bind the wrong view.
   */
  private MessagesBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView attachButton,
      @NonNull FrameLayout bottomContainer, @NonNull ImageView cannedButton,
      @NonNull ImageView emptyImage, @NonNull FrameLayout infoContainer,
      @NonNull FrameLayout messageEmptyContainer,
      @NonNull IMMessageInputLayout messageInputView, @NonNull RecyclerView messagesRecyclerView,
      @NonNull RelativeLayout recyclerContainer, @NonNull RoundedImageView scrollToLastButton,
      @NonNull ImageView sendButton, @NonNull FrameLayout sendContainer,
      @NonNull IMTextView sessionErrorDescription, @NonNull ImageView sessionErrorIcon,
      @NonNull IMTextView sessionErrorRetry, @NonNull ProgressBar sessionErrorRetryProgress,
      @NonNull IMTextView sessionErrorTitle, @NonNull LinearLayout statusContainer,
      @NonNull IMTextView stickyMessageHeader) {
    this.rootView = rootView;
    this.attachButton = attachButton;
    this.bottomContainer = bottomContainer;
    this.cannedButton = cannedButton;
    this.emptyImage = emptyImage;
    this.infoContainer = infoContainer;
    this.messageEmptyContainer = messageEmptyContainer;
    this.messageInputView = messageInputView;
    this.messagesRecyclerView = messagesRecyclerView;
    this.recyclerContainer = recyclerContainer;
    this.scrollToLastButton = scrollToLastButton;
    this.sendButton = sendButton;
    this.sendContainer = sendContainer;
    this.sessionErrorDescription = sessionErrorDescription;
    this.sessionErrorIcon = sessionErrorIcon;
    this.sessionErrorRetry = sessionErrorRetry;
    this.sessionErrorRetryProgress = sessionErrorRetryProgress;
    this.sessionErrorTitle = sessionErrorTitle;
    this.statusContainer = statusContainer;
    this.stickyMessageHeader = stickyMessageHeader;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_messages without attaching and adds the root to the parent afterwards only
   * when asked, so bind always receives the inflated root. With attachToParent true, the parent
   * must not be null.
   */
  @NonNull
  public static MessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up nineteen views. id is set before each lookup, so when one comes back null the break
   * leaves id naming it. While an earlier view is missing, a later missing one is never reported.
   */
  @NonNull
  public static MessagesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // attachButton is checked first, so a layout missing several views reports attachButton
      // whenever it is among them.
      id = R.id.attachButton;
      ImageView attachButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (attachButton == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      FrameLayout bottomContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.cannedButton;
      ImageView cannedButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cannedButton == null) {
        break missingId;
      }

      id = R.id.emptyImage;
      ImageView emptyImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      // The resource ID is infocontainer in lower case while the field is infoContainer; renaming
      // the layout ID means changing this reference, not the field.
      id = R.id.infocontainer;
      FrameLayout infoContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.messageEmptyContainer;
      FrameLayout messageEmptyContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (messageEmptyContainer == null) {
        break missingId;
      }

      id = R.id.messageInputView;
      // IMMessageInputLayout is a custom view; the element with this ID must be that class or a
      // subclass, or the assignment fails with ClassCastException.
      IMMessageInputLayout messageInputView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (messageInputView == null) {
        break missingId;
      }

      id = R.id.messagesRecyclerView;
      RecyclerView messagesRecyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (messagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerContainer;
      RelativeLayout recyclerContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerContainer == null) {
        break missingId;
      }

      id = R.id.scrollToLastButton;
      RoundedImageView scrollToLastButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollToLastButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageView sendButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sendContainer;
      FrameLayout sendContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sendContainer == null) {
        break missingId;
      }

      // The five session_error views use snake_case IDs mapped to camelCase fields. Each is
      // required, so removing any of them from the layout makes every bind fail, whether or not
      // the error panel is ever shown.
      id = R.id.session_error_description;
      IMTextView sessionErrorDescription = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sessionErrorDescription == null) {
        break missingId;
      }

      id = R.id.session_error_icon;
      ImageView sessionErrorIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sessionErrorIcon == null) {
        break missingId;
      }

      id = R.id.session_error_retry;
      IMTextView sessionErrorRetry = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sessionErrorRetry == null) {
        break missingId;
      }

      id = R.id.session_error_retry_progress;
      ProgressBar sessionErrorRetryProgress = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sessionErrorRetryProgress == null) {
        break missingId;
      }

      id = R.id.session_error_title;
      IMTextView sessionErrorTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sessionErrorTitle == null) {
        break missingId;
      }

      id = R.id.statusContainer;
      LinearLayout statusContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.stickyMessageHeader;
      IMTextView stickyMessageHeader = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stickyMessageHeader == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only here, after every child is found, so a wrong
      // root type shows up as ClassCastException rather than the missing-ID message.
      return new MessagesBinding((CoordinatorLayout) rootView, attachButton, bottomContainer,
          cannedButton, emptyImage, infoContainer, messageEmptyContainer, messageInputView,
          messagesRecyclerView, recyclerContainer, scrollToLastButton, sendButton, sendContainer,
          sessionErrorDescription, sessionErrorIcon, sessionErrorRetry, sessionErrorRetryProgress,
          sessionErrorTitle, statusContainer, stickyMessageHeader);
    }
    // Reached only through a break, so id always holds the ID of the first view that came back
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
