/*
 * Shows a bottom sheet that lets the user pick the camera or the gallery as the source of a new
 * profile image. When the dialog is shown it opens fully expanded and skips the collapsed state.
 * Each option first dismisses the sheet, then calls the matching ProfileInterface method on the
 * host activity, which must implement that interface.
 */
package com.zoho.support.module.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zoho.support.R;

@SuppressLint("ValidFragment")
public class ChangeImageBottomFragment extends BottomSheetDialogFragment {

    /**
     * Set from the host activity in onCreateView; the option clicks call it.
     */
    ProfileInterface profileInterface;
    ImageView imageView;
    Context context;
    Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The sheet view exists only once the dialog is shown, so the behavior is set up in the
        // show listener and not right after creating the dialog.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // With collapsing skipped, dragging the sheet down hides it instead of stopping at
                // a peek height.
                behavior.setSkipCollapsed(true);
                // expanded state
                behavior.setState(3);
            }
        });
        return bottomSheetDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();
        // Casting here throws ClassCastException if the hosting activity does not implement
        // ProfileInterface.
        profileInterface = (ProfileInterface) getActivity();
        activity = (Activity) context;
        final View bottomsheet = inflater.inflate(R.layout.changeimage_bottom_fragment, container, false);
        bottomsheet.findViewById(R.id.cameralinear).setOnClickListener(view -> {
            // The sheet is dismissed before the callback, so whatever the host opens next is not
            // covered by the sheet.
            dismiss();
            profileInterface.uploadbycamera();
        });
        bottomsheet.findViewById(R.id.photolinear).setOnClickListener(view -> {
            dismiss();
            profileInterface.uploadByGallery();
        });
        return bottomsheet;
    }
}
