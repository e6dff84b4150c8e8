/*
 * Bottom sheet that offers two rows and reports the choice to its host activity. When shown it
 * opens fully expanded. A tap on either row dismisses the sheet and then calls the activity, cast
 * to ThemeListener: the camera row calls onThemeReset and the photo row calls onThemeApplied.
 */
package app.locale2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zoho.support.R;
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment;

@SuppressLint("ValidFragment")
public class ChangeImageBottomSheet extends EdgeToEdgeBottomSheetFragment {


    /**
     * Set in onCreateView and null before it. The cast there throws ClassCastException if the host
     * activity does not implement ThemeListener.
     */
    ThemeListener listener;
    Context context;
    Activity activity;

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The sheet container and its behavior are looked up once the dialog is shown, when its
        // view hierarchy exists.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                // Skipping the collapsed state makes a downward swipe hide the sheet instead of
                // stopping halfway, and the sheet opens at full height.
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.changeimage_bottom_fragment, container, false);
        context = getContext();
        listener=(ThemeListener)getActivity();
        // Assumes the fragment's context is an Activity; any other context makes this cast throw.
        activity=(Activity)context;

            v.findViewById(R.id.cameralinear).setOnClickListener(this::openCamera);

            v.findViewById(R.id.photolinear).setOnClickListener(this::openGallery);


        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


private void openCamera(View view) {
    dismiss();
    listener.onThemeReset();
}


    private void openGallery(View view) {
        dismiss();
        listener.onThemeApplied();

    }
}
