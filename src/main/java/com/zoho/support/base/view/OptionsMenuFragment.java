/*
 * Bottom sheet dialog fragment that shows a menu list from a supplied BottomSheetMenuAdapter, with
 * an optional header view above it, and forwards dismissal to a supplied listener. The adapter,
 * header and dismiss listener are plain fields, read when the dialog is set up or dismissed. The
 * setters must therefore be called before the fragment is shown to take effect.
 */
package com.zoho.support.base.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zoho.support.R;
import com.zoho.support.base.adapter.BottomSheetMenuAdapter;

/**
 * BottomSheetMenu dialog fragment
 */

public class OptionsMenuFragment extends BottomSheetDialogFragment {

    private BottomSheetMenuAdapter bottomSheetMenuAdapter;
    private View menuHeaderView;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        LinearLayout menu_view = (LinearLayout) View.inflate
                (getContext(), R.layout.bs_menu_fragment, null);
        // The header goes in at index 0 so it sits above the list in the inflated LinearLayout.
        if(menuHeaderView != null){
            menu_view.addView(menuHeaderView,0);
        }
        RecyclerView menu_rv = menu_view.findViewById(R.id.menu_rv);
        menu_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        menu_rv.setAdapter(bottomSheetMenuAdapter);
        dialog.setContentView(menu_view);
        // The bottom sheet view is looked up only once the dialog is shown, so its behavior is
        // adjusted in the show listener; the peek height is half the screen height, so 1920 px
        // gives 960.
        dialog.setOnShowListener(dialog1 -> {
            View view = dialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(view);
            bottomSheetBehavior.setPeekHeight(displayMetrics.heightPixels/2);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = dialog.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        });

    }

    public void setBottomSheetMenuAdapter(BottomSheetMenuAdapter bottomSheetMenuAdapter) {
        this.bottomSheetMenuAdapter = bottomSheetMenuAdapter;
    }

    public void setMenuHeaderView(View menuHeaderView) {
        this.menuHeaderView = menuHeaderView;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs after the fragment's own dismissal handling.
        if(dismissListener != null){
            dismissListener.onDismiss(dialog);
        }
    }
}
