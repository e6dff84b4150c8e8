/*
 * Loads device photo thumbnails for a file chooser fragment. init sets the host activity's class
 * name as the use case's task group, then builds a presenter that registers itself with the view.
 * start requests the first page at offset 0, each successful result is pushed to the fragment, and
 * errors and progress are ignored. The constructor is private and init keeps no reference, so the
 * presenter is reached only through the view.
 */
package com.zoho.support.module.attachments.presenters;

import com.zoho.support.base.BasePresenter;
import com.zoho.support.base.BaseView;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.UseCaseHandler;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.module.attachments.domain.models.LocalFile;
import com.zoho.support.module.attachments.domain.usecases.LoadDevicePhotoThumbnails;
import com.zoho.support.module.attachments.view.FileChooserFragment;

import java.util.List;

public class FileChooserPresenter implements BasePresenter {

    private LoadDevicePhotoThumbnails mLoadDevicePhotoThumbnails;

    private UseCaseHandler mUCHandler;

    private FileChooserFragment mFileChooserView;

    private List<LocalFile> thumbnailUris;

    /**
     * Uses the shared UseCaseHandler singleton instead of taking one as an argument.
     */
    private FileChooserPresenter(FileChooserFragment view, LoadDevicePhotoThumbnails loadDevicePhotoThumbnails) {
        mFileChooserView = view;
        mFileChooserView.setPresenter(this);
        mLoadDevicePhotoThumbnails = loadDevicePhotoThumbnails;
        mUCHandler = UseCaseHandler.getInstance();
    }

    public static void init(FileChooserFragment view, LoadDevicePhotoThumbnails loadDevicesPhotoUseCase) {
        // The task group is set only when the fragment is attached to an activity; otherwise the
        // use case keeps whatever group it had.
        if (view.getActivity() != null) {
            loadDevicesPhotoUseCase.setTaskGroup(view.getActivity().getClass().getName());
        }
        new FileChooserPresenter(view, loadDevicesPhotoUseCase);
    }

    @Override
    public void start() {
        loadPhotoThumnails(0);
    }

    /**
     * The offset goes straight into the request, so later pages come from calling this with a
     * larger offset.
     */
    public void loadPhotoThumnails(int offset) {
        final LoadDevicePhotoThumbnails.RequestValues requestValues = new LoadDevicePhotoThumbnails.RequestValues(offset);
        mUCHandler.execute(mLoadDevicePhotoThumbnails, requestValues, new UseCase.UseCaseCallback<LoadDevicePhotoThumbnails.ResponseValues>() {
            @Override
            public void onSuccess(LoadDevicePhotoThumbnails.ResponseValues response) {
                mFileChooserView.loadPhotoThumbnails(response.getFiles());
            }

            @Override
            public void onError(ErrorResponse error) {

            }

            @Override
            public void publishProgress(int progress) {

            }
        });
    }

    @Override
    public <T extends BaseView> void updateView(T view) {
        // Swaps the fragment that receives results without calling setPresenter on it.
        mFileChooserView = (FileChooserFragment) view;
    }

    @Override
    public void refresh() {

    }

    /**
     * The load callback hands files to the view and never stores them here; this field changes
     * only through setThumbnailUris.
     */
    public List<LocalFile> getThumbnailUris() {
        return thumbnailUris;
    }

    public void setThumbnailUris(List<LocalFile> thumbnailUris) {
        this.thumbnailUris = thumbnailUris;
    }

}
