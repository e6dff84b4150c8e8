/*
 * Binds the activity layout, whose LinearLayout root holds a toolbar and two FrameLayout hosts.
 * Either inflate overload ends in bind, which checks the three children by ID in order and throws
 * naming the first one missing.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zoho.im.sdk.R;

public final class ImActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final FrameLayout dialogFragment;

  @NonNull
  public final FrameLayout homeFragment;

  @NonNull
  public final Toolbar toolBar;

  private ImActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull FrameLayout dialogFragment,
      @NonNull FrameLayout homeFragment, @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.dialogFragment = dialogFragment;
    this.homeFragment = homeFragment;
    this.toolBar = toolBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a parent and is not attached anywhere; the
   * caller adds it, for example as the content view.
   */
  @NonNull
  public static ImActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_zohoim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // containerLayout is the root itself, so it and getRoot return the same view. The cast runs
      // before any lookup, so a root of another type fails with ClassCastException before any ID
      // is checked.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.dialogFragment;
      FrameLayout dialogFragment = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dialogFragment == null) {
        break missingId;
      }

      id = R.id.homeFragment;
      FrameLayout homeFragment = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (homeFragment == null) {
        break missingId;
      }

      // ChatInfoBinding looks up the same tool_bar ID as a container for another binding, but here
      // the view found must itself be a Toolbar.
      id = R.id.tool_bar;
      Toolbar toolBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      return new ImActivityBinding((LinearLayout) rootView, containerLayout, dialogFragment,
          homeFragment, toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
