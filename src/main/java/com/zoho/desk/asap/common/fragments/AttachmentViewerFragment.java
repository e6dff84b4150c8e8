/*
 * Shows one attachment as an ImageView page. newInstance stores two ids, a type and the attachment
 * as a Gson JSON string in the fragment arguments, and onCreateView rebuilds a
 * ZDPortalAttachmentData from them. The view first shows an icon chosen from the file name. For
 * image names it looks for a local copy at the path AttachmentFileManager builds from the
 * attachment's id and name, and shows that file if present. Otherwise it downloads the file and
 * shows it when the download succeeds. Arguments are read without a null check, so the fragment
 * must be created through newInstance.
 */
package com.zoho.desk.asap.common.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.common.utils.AttachmentFileManager;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.ZDPAttachmentUtil;
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData;

import java.io.File;

import kotlin.Unit;

/**
 * One page of the attachment viewer: the file's icon, or an image once it is downloaded.
 */
public class AttachmentViewerFragment extends Fragment {

    public static AttachmentViewerFragment newInstance(String attachId, String attachId2, int attachType, ASAPAttachment attachment) {
        AttachmentViewerFragment fragment = new AttachmentViewerFragment();
        Bundle args = new Bundle();
        args.putString("attachId", attachId);
        args.putString("attachId2", attachId2);
        args.putInt("attachType", attachType);
        // The attachment travels as a JSON string, and onCreateView turns it back into an
        // ASAPAttachment with Gson.fromJson.
        args.putString("attachment", new Gson().toJson(attachment));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ImageView imageView = new ImageView(getContext());
        final ZDPortalAttachmentData data = new ZDPortalAttachmentData();
        data.attachment = new Gson().fromJson(getArguments().getString("attachment"), ASAPAttachment.class);
        data.setAttachId(getArguments().getString("attachId"));
        data.setAttachId2(getArguments().getString("attachId2"));
        data.setType(getArguments().getInt("attachType"));
        // The icon is set first, so non-image files keep it, and images keep it until their file
        // is shown.
        imageView.setImageResource(DeskCommonUtil.getAttachmentResource(data.attachment.getName()));
        if (DeskCommonUtil.getInstance().isImg(data.attachment.getName())) {
            final File file = new File(new AttachmentFileManager(getContext().getApplicationContext())
                    .getAttachmentFilePath(data.attachment.getId(), data.attachment.getName()));
            // An existing local copy is shown directly and no download is started.
            if (file.exists()) {
                imageView.setImageURI(Uri.fromFile(file));
            } else {
                // The error callback does nothing, so a failed download leaves the icon in place.
                ZDPAttachmentUtil.Companion.getInstance(getContext()).downloadFile(data, e -> Unit.INSTANCE, position -> {
                    // post queues the update on the view's UI thread; the image is read from the
                    // same path that was checked above.
                    imageView.post(() -> imageView.setImageURI(Uri.fromFile(file)));
                    return Unit.INSTANCE;
                });
            }
        }
        return imageView;
    }
}
