/*
 * Bottom sheet dialog that shows an AttachmentMenuAdapter in a vertical list, with an optional
 * header view above it. The adapter and header are read in setupDialog, so the setters must be
 * called before it runs. Dismissal is passed to the optional listener after the superclass has
 * handled it.
 */
package ui.bottomsheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import menu.AttachmentMenuAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zoho.support.R;

public class BottomSheetMenuFragment extends EdgeToEdgeBottomSheetFragment {

	private AttachmentMenuAdapter adapter;
	private OnDismissListener dismissListener;
	private View headerView;

	public BottomSheetMenuFragment() {
	}

	@Override
	public int getTheme() {
		return R.style.BottomSheetDialogTheme;
	}

	public void setAdapter(AttachmentMenuAdapter adapter) {
		this.adapter = adapter;
	}

	public void setDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void setupDialog(final Dialog dialog, int style) {
		// The metrics are read once here and used later by the show listener to set the peek
		// height.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		final LinearLayout contentView = (LinearLayout) View.inflate(
				getContext(),
				R.layout.bs_menu_fragment,
				null
		);

		if (headerView != null) {
			// Index 0 places the header before the list inside the inflated layout.
			contentView.addView(headerView, 0);
		}

		RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.menu_rv);
		rv.setLayoutManager(new LinearLayoutManager(getContext()));
		rv.setAdapter(adapter);

		dialog.setContentView(contentView);

		// Edge-to-edge support for dynamic layouts
		setupEdgeToEdge(contentView);

		// Open the sheet at half of the screen height
		dialog.setOnShowListener(dialog1 -> {
			// The behavior is looked up when the dialog is shown, through the sheet container view
			// inside the dialog.
			BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
			behavior.setPeekHeight(metrics.heightPixels / 2);
		});
	}
}
