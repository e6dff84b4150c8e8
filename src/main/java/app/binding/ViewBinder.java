/*
 * Contract for applying a ProfileAction to the views under a given root View.
 */
package app.binding;

import android.view.View;

import profile.icon.ProfileAction;

public interface ViewBinder
{
    void bind(View root, ProfileAction action);
}
