/*
 * Uploads one file to the tickets API and reports the answer on a LiveData made for that call.
 * init has to run before uploadAttachment, because the copy step reads the stored context. Success
 * and failure fill the same wrapper, so an observer tells them apart by its exception.
 */
package viewmodels;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.common.utils.AttachmentFileManager;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;

/** Uploads a picked file (copied into the attachments folder first); the result carries the row's index. */
public class AttachmentViewModel extends ViewModel {

    /**
     * Set by init and then held for the ViewModel's lifetime.
     */
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Each call returns its own LiveData, so answers of overlapping uploads cannot overwrite one
     * another. index stays on the wrapper in either outcome.
     */
    public LiveData<DeskAttachmentModelWrapper> uploadAttachment(String fileName, Uri uri, int index) {
        final MutableLiveData<DeskAttachmentModelWrapper> result = new MutableLiveData<>();
        final DeskAttachmentModelWrapper wrapper = new DeskAttachmentModelWrapper();
        wrapper.setAttachIndex(index);
        ZDPortalTicketsAPI.uploadAttachment(new ZDPortalCallback.UploadAttachmentCallback() {
            @Override
            public void onAttachmentUploaded(ASAPAttachmentUploadResponse response) {
                wrapper.setData(response);
                result.postValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                result.postValue(wrapper);
            }
        }, AttachmentFileManager.copyUriToAttachments(context, uri, fileName), null);
        return result;
    }
}
