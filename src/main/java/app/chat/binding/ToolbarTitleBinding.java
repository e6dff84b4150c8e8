/*
 * Binds a toolbar layout whose root is a Toolbar holding one IMTextView title. bind checks that
 * single child and fails with the title's resource name if it is absent.
 */
package app.chat.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.zoho.im.sdk.R;
import com.zoho.im.sdk.ui.utils.views.IMTextView;

public final class ToolbarTitleBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final IMTextView toolbarTitle;

  private ToolbarTitleBinding(@NonNull Toolbar rootView, @NonNull IMTextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static ToolbarTitleBinding bind(@NonNull View rootView) {
    // With only one lookup, a plain if replaces the labelled block used by the other bindings.
    int id = R.id.toolbarTitle;
    IMTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
    if (toolbarTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the root view itself to be a Toolbar, not merely to contain one.
    return new ToolbarTitleBinding((Toolbar) rootView, toolbarTitle);
  }
}
