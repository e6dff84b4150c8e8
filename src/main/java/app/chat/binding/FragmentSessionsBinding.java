/*
 * Holds typed references to the views of the sessions layout so callers avoid repeated ID lookups.
 * Callers either use inflate, which builds the layout and then delegates to bind, or call bind
 * directly on a view they already hold. bind looks up each required child ID in a fixed order and
 * passes the results to the private constructor. A binding therefore exists only when every view
 * was found. The first absent ID stops the lookup and is reported as a NullPointerException that
 * names that resource.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.zoho.im.sdk.R;
import com.zoho.im.sdk.ui.utils.views.FilterIconView;
import com.zoho.im.sdk.ui.utils.views.IMTextView;

public final class FragmentSessionsBinding {
  /**
   * Exposed only through getRoot; bind fills it by casting the incoming View, so the layout's root
   * must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final FilterIconView filterIcon;

  @NonNull
  public final FrameLayout messageContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout sessionEmptyContainer;

  @NonNull
  public final LinearLayout sessionFilterContainer;

  @NonNull
  public final FrameLayout sessionProgressContainer;

  @NonNull
  public final IMTextView sessionView;

  @NonNull
  public final RecyclerView sessionsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final LinearLayout viewsContainer;

  /**
   * Private so that instances come only from bind, after every reference has been checked as
   * non-null.
   */
  private FragmentSessionsBinding(@NonNull FrameLayout rootView, @NonNull ImageView emptyImage,
      @NonNull FilterIconView filterIcon, @NonNull FrameLayout messageContainer,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout sessionEmptyContainer,
      @NonNull LinearLayout sessionFilterContainer, @NonNull FrameLayout sessionProgressContainer,
      @NonNull IMTextView sessionView, @NonNull RecyclerView sessionsRecyclerView,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull LinearLayout viewsContainer) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.filterIcon = filterIcon;
    this.messageContainer = messageContainer;
    this.progressBar = progressBar;
    this.sessionEmptyContainer = sessionEmptyContainer;
    this.sessionFilterContainer = sessionFilterContainer;
    this.sessionProgressContainer = sessionProgressContainer;
    this.sessionView = sessionView;
    this.sessionsRecyclerView = sessionsRecyclerView;
    this.swipeContainer = swipeContainer;
    this.viewsContainer = viewsContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Returns the binding for the inflated layout root, not for parent; when attachToParent is true,
   * parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static FragmentSessionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout parameters, and it makes
    // the return value the layout's own root. Attaching here would return parent instead, which
    // bind would then search and cast.
    View root = inflater.inflate(R.layout.fragment_sessions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSessionsBinding bind(@NonNull View rootView) {
    // id always holds the ID most recently tried, so after a break it names the view that was
    // missing.
    int id;
    // Each break leaves this labelled block early and falls through to the exception below;
    // reaching the return means all eleven lookups succeeded.
    missingId: {
      id = R.id.emptyImage;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      // For example, if this lookup fails, id already equals R.id.filterIcon, so the error names
      // filterIcon and later views such as progressBar are never checked.
      id = R.id.filterIcon;
      FilterIconView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      FrameLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sessionEmptyContainer;
      FrameLayout sessionEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (sessionEmptyContainer == null) {
        break missingId;
      }

      id = R.id.sessionFilterContainer;
      LinearLayout sessionFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (sessionFilterContainer == null) {
        break missingId;
      }

      id = R.id.sessionProgressContainer;
      FrameLayout sessionProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (sessionProgressContainer == null) {
        break missingId;
      }

      id = R.id.sessionView;
      IMTextView sessionView = ViewBindings.findChildViewById(rootView, id);
      if (sessionView == null) {
        break missingId;
      }

      id = R.id.sessionsRecyclerView;
      RecyclerView sessionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sessionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.viewsContainer;
      LinearLayout viewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewsContainer == null) {
        break missingId;
      }

      return new FragmentSessionsBinding((FrameLayout) rootView, emptyImage, filterIcon,
          messageContainer, progressBar, sessionEmptyContainer, sessionFilterContainer,
          sessionProgressContainer, sessionView, sessionsRecyclerView, swipeContainer,
          viewsContainer);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message;
    // this runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
