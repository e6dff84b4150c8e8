/*
 * Shows one attachment as a full-size image, with a progress bar and percentage while it loads and
 * an error icon if loading fails. onCreateView reads the attachment, org id and read-only flag
 * from the arguments, resets the progress display to 0% and starts loadPreview. From then on, the
 * callback in loadPreview drives every view change. The share menu item is hidden while loading,
 * after a cancel and after a failure, and is shown only after a successful load when the
 * attachment is not read-only.
 */
package app.attachment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.ErrorResult;
import app.callbacks2.AbstractProgressCallback;
import androidx.core.graphics.drawable.DrawableCompat;
import app.model5.RecordModel;
import app.provider.Presenter;
import app.provider.PresenterHost;

import com.zoho.support.R;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.EncryptedFileUtils;
import com.zoho.support.util.ImageUtility;

import java.io.File;

public class AttachmentPreviewFragment extends Fragment implements PresenterHost
{
	RecordModel attachment;
	ImageView previewImage;
	ProgressBar progressBar;
	TextView progressText;
	ImageView errorIcon;

	long orgId;

	private View.OnClickListener clickListener;
	boolean readOnly = false;
	private MenuItem shareItem = null;

	/**
	 * The listener is kept in a field rather than in the arguments bundle; onCreateView attaches
	 * it to the preview image.
	 */
	public static AttachmentPreviewFragment newInstance(View.OnClickListener clickListener)
	{
		AttachmentPreviewFragment fragment = new AttachmentPreviewFragment();
		fragment.clickListener = clickListener;
		return fragment;
	}

	/**
	 * Shares the file by the attachment's details URI and name, and always returns true to mark
	 * the click as handled.
	 */
	private boolean shareAttachment(MenuItem item)
	{
		AttachmentUtils.instance.shareFile(attachment.getDetailsUri(), attachment.getDetailsName(), getContext());
		return true;
	}

	@Override
	public void attachPresenter(Presenter presenter)
	{

	}

	/**
	 * setHasOptionsMenu is called in onCreateView after readOnly is read, so the flag is already
	 * set here; shareItem stays null until this runs, hence the null checks in the load callback.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		shareItem = menu.add(R.string.attachment_share);
		shareItem.setOnMenuItemClickListener(this::shareAttachment);
		Drawable shareIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_share));
		DrawableCompat.setTint(shareIcon,-1);
		shareItem.setIcon(shareIcon);
		shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Share option disabled for read-only attachments
		if (readOnly){
			shareItem.setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.attachement_preview_single_item,null);
		previewImage = view.findViewById(R.id.attachment);
		previewImage.setOnClickListener(clickListener);
		progressBar=view.findViewById(R.id.progress);
		progressText=view.findViewById(R.id.progress_text);
		errorIcon=view.findViewById(R.id.attachment_error);
		setHasOptionsMenu(true);
		Bundle args = getArguments();

		// getArguments() must be non-null and carry these keys; with no "isReadOnly" entry the
		// attachment is treated as shareable.
		attachment=args.getParcelable("attachment");
		orgId = args.getLong("orgId");
		readOnly = args.getBoolean("isReadOnly",false);

		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		progressText.setText("0%");

		loadPreview();
		return view;
	}



	public void loadPreview()
	{
		// Every handler below can run before the menu exists, so each one checks shareItem for
		// null before changing its visibility.
		ImageUtility.INSTANCE.loadImage(previewImage, attachment, new AbstractProgressCallback()
		{
			@Override
			public void onResult(Object result)
			{
				Bitmap image = (Bitmap) result;
				showPreview(image);
			}


			@Override
			public void onCancel()
			{
				// Hide share action item until file is downloaded.
				if(shareItem != null)
				{
					shareItem.setVisible(false);
				}

				progressBar.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.VISIBLE);
				// progress is the callback's field as last set by onProgress; at 0 the bar
				// switches to indeterminate instead of showing an empty bar.
				progressBar.setIndeterminate(progress == 0);
				progressBar.setProgress(progress);
				progressText.setText(progress + "%");
			}



			// Not an override; onResult calls it after casting the result to a Bitmap.
			public void showPreview(Bitmap image)
			{
				// Display share action item once file is downloaded.
				if(shareItem != null)
				{
					shareItem.setVisible(!readOnly);
				}

				progressBar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				previewImage.setImageBitmap(image);
				attachment.setDirty(true);
			}


			@Override
			public void onError(ErrorResult error)
			{
				// Hide share action item until file is downloaded.
				if(shareItem != null)
				{
					shareItem.setVisible(false);
				}

				progressBar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				errorIcon.setVisibility(View.VISIBLE);
				// Deletes any file in the app directory that has the name taken from the
				// attachment's details URI, so a failed load leaves no file under that name.
				String fileName = EncryptedFileUtils.getFileNameFromUri(attachment.getDetailsUri());
				File file = new File(AppUtils.getAppDirectory() + "/" + fileName);
				file.delete();
			}

			@Override
			public void onProgress(long total, long completed)
			{
				// Hide share action item until file is downloaded.
				if(shareItem != null)
				{
					shareItem.setVisible(false);
				}

				// The float cast keeps the division from truncating to 0; for example, 512 of 2048
				// bytes gives 0.25 * 100 = 25, shown as "25%".
				progress = Math.round((float) completed / total * 100.0f);
				progressBar.setIndeterminate(progress == 0);
				progressBar.setProgress(progress);
				progressText.setText(progress + "%");
			}
		},orgId,true, null);
	}
}
