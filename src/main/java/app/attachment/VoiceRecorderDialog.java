/*
 * Records microphone audio into a timestamped .m4a file in the app directory and passes the saved
 * file's content URI to a ResultCallback. onCreateDialog builds the view and sets up one
 * MediaRecorder per dialog. The buttons then move it through start, pause/resume, stop, and then
 * save or discard, swapping button visibility at each step. Stopping, either by the stop button or
 * on reaching the size limit, shows an editable file name, and saving renames the file before
 * reporting it. setMaxFileSize must be called before the dialog is created and setListener before
 * saving; dismissing the dialog releases the recorder.
 */
package app.attachment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.callbacks2.ResultCallback;
import androidx.core.graphics.drawable.DrawableCompat;
import app.locale2.ThemeHelper;

import com.zoho.support.R;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.Result2;
import com.zoho.support.util.TicketUiUtils;

import java.io.File;
import java.util.Collections;
import java.util.Date;

public class VoiceRecorderDialog extends DialogFragment
{
    TextView recordButton;
    TextView cancelButton;
    TextView pauseButton;
    TextView resumeButton;
    TextView stopButton;
    TextView addButton;
    Chronometer timer;

    Animation circleAnim1;
    Animation circleAnim2;
    Animation circleAnim3;

    ImageView circle1;
    ImageView circle2;
    ImageView circle3;

    ImageView micIcon;

    MediaRecorder recorder;
    File outputFile;
    /**
     * Milliseconds recorded before the last pause, used to restore the chronometer base on resume.
     */
    long pausedElapsed;
    private ResultCallback listener;
    /**
     * Read only when the recorder is configured in onCreateDialog, so changing it while the dialog
     * is open has no effect.
     */
    private long maxFileSize;

    EditText fileNameInput;
    View fileNameLayout;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.voice_recorder_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), ThemeHelper.alertDialogThemeRes);
        builder.setView(view);
        // Not cancelable, so the dialog closes only through the add or cancel buttons or the error
        // path in startRecording.
        builder.setCancelable(false);

        recordButton = view.findViewById(R.id.record);
        cancelButton = view.findViewById(R.id.cancel);
        timer = view.findViewById(R.id.timer);
        micIcon = view.findViewById(R.id.mic_icon);
        pauseButton = view.findViewById(R.id.pause);
        resumeButton = view.findViewById(R.id.resume);
        stopButton = view.findViewById(R.id.stop);
        addButton = view.findViewById(R.id.add);
        fileNameInput = view.findViewById(R.id.file_name);
        fileNameLayout = view.findViewById(R.id.file_name_layout);

        // The three rings share one animation resource, staggered by start offsets of 300, 600 and
        // 900 ms so they pulse one after another.
        circleAnim1 = AnimationUtils.loadAnimation(getContext(), R.anim.animate_circle_1);
        circleAnim1.setStartOffset(300);
        circleAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.animate_circle_1);
        circleAnim2.setStartOffset(600);
        circleAnim3 = AnimationUtils.loadAnimation(getContext(), R.anim.animate_circle_1);
        circleAnim3.setStartOffset(900);
        circle1 = view.findViewById(R.id.circle_1);
        circle2 = view.findViewById(R.id.circle_2);
        circle3 = view.findViewById(R.id.circle_3);

        // One tinted drawable instance is shared by all three rings and the mic background.
        Drawable bg = tintDrawable(R.drawable.bg_circle);
        circle1.setImageDrawable(bg);
        circle2.setImageDrawable(bg);
        circle3.setImageDrawable(bg);
        micIcon.setBackground(bg);

        outputFile = new File(AppUtils.getAppDirectory(), DateTimeUtil.fileStampFormat.format(new Date())+".m4a");
        recorder = new MediaRecorder();

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        // The recorder produces 44.1 kHz stereo AAC at 96 kbps in an MPEG-4 container; the encoder
        // is set after the output format, as MediaRecorder requires.
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(96000);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(2);
        // MediaRecorder treats zero or a negative value as no limit, so if setMaxFileSize was
        // never called the recording has no size cap.
        recorder.setMaxFileSize(maxFileSize);

        View.OnClickListener stopListener = this::showFileNameInput;

        // On reaching the size limit, onRecorderInfo calls the same stop listener that the stop
        // button uses.
        recorder.setOnInfoListener((mediaRecorder, what, extra) -> onRecorderInfo(stopListener, mediaRecorder, what, extra));

        recordButton.setOnClickListener(this::startRecording);
        pauseButton.setOnClickListener(this::pauseRecording);
        resumeButton.setOnClickListener(this::resumeRecording);
        stopButton.setOnClickListener(stopListener);
        addButton.setOnClickListener(this::saveRecording);
        cancelButton.setOnClickListener(this::discardRecording);

        AlertDialog dialog = builder.create();
        // Preventing touch hijack in dialogs
        if (dialog.getWindow() != null)
        {
            dialog.getWindow().getDecorView().setFilterTouchesWhenObscured(true);
        }
        enableTouchFilter(recordButton, cancelButton, timer, pauseButton, resumeButton, stopButton, addButton);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The dialog's content comes from onCreateDialog, so no view is returned here; the width
        // is set in a posted runnable that runs after the button is laid out.
        recordButton.post(this::adjustDialogWidth);
        return null;

    }

    private void showFileNameInput(View view)
    {
        circle1.setAnimation(null);
        circle2.setAnimation(null);
        circle3.setAnimation(null);

        recorder.stop();
        timer.stop();
        recordButton.setVisibility(View.GONE);
        resumeButton.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        fileNameLayout.setVisibility(View.VISIBLE);
        // Fills in the name without its extension, so "rec.m4a" becomes "rec"; saveRecording adds
        // ".m4a" back.
        fileNameInput.setText(outputFile.getName().substring(0, outputFile.getName().lastIndexOf('.')));
        fileNameInput.setSelection(0);
        fileNameInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fileNameInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Only the size-limit event is handled and other info codes are ignored; the listener gets a
     * null view, which showFileNameInput does not use.
     */
    private void onRecorderInfo(View.OnClickListener listener, MediaRecorder mediaRecorder, int what, int extra)
    {
        switch (what)
        {
            // Stop recording once the size limit is hit
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                AttachmentUtils.instance.showToast(getString(R.string.maximum_file_size_exceeded, AttachmentUtils.instance.formatFileSize(maxFileSize,0)));
                listener.onClick(null);
        }
    }

    private void startRecording(View view)
    {
        try
        {
            recorder.prepare();
            recorder.start();
            // Resets the chronometer so it counts from 0:00 at the moment recording starts.
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
            stopButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            circle1.startAnimation(circleAnim1);
            circle2.startAnimation(circleAnim2);
            circle3.startAnimation(circleAnim3);
        }
        catch (Exception e)
        {
            // If prepare or start fails, a generic error toast is shown and the dialog closes,
            // which releases the recorder in onDismiss.
            e.printStackTrace();
            AttachmentUtils.instance.showErrorToast(R.string.common_error_occurred);
            dismiss();
        }


        recordButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    private void pauseRecording(View view)
    {
        recorder.pause();
        timer.stop();
        // For example, if the base was set 10 s before the pause, pausedElapsed becomes 10000 ms.
        pausedElapsed = SystemClock.elapsedRealtime() - timer.getBase();
        pauseButton.setVisibility(View.INVISIBLE);
        resumeButton.setVisibility(View.VISIBLE);

        circle1.setAnimation(null);
        circle2.setAnimation(null);
        circle3.setAnimation(null);
    }

    private void resumeRecording(View view)
    {
        recorder.resume();
        // Moving the base back by pausedElapsed makes the count continue from where it paused:
        // with 10000 ms the timer resumes at 0:10, however long the pause lasted.
        timer.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
        timer.start();
        resumeButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);

        circle1.startAnimation(circleAnim1);
        circle2.startAnimation(circleAnim2);
        circle3.startAnimation(circleAnim3);
    }

    private void saveRecording(View view)
    {
        AttachmentUtils attachmentUtils = AttachmentUtils.instance;
        Result2 fileNameResult = attachmentUtils.validateFileName(fileNameInput.getText().toString());
        if (fileNameResult instanceof Result2.Success)
        {
            // Dismissing releases the recorder through onDismiss; the recording was already
            // stopped when the name input was shown.
            dismiss();
            File newFile = new File(outputFile.getParent(), ((Result2.Success) fileNameResult).getData() + ".m4a");
            // When the name is unchanged the file is kept as is; a failed rename leaves newFile
            // missing, which the exists check below turns into an error toast.
            if (outputFile.getName().equals(newFile.getName()))
            {
                newFile = outputFile;
            }
            else
            {
                outputFile.renameTo(newFile);
            }
            if (newFile.exists())
            {
                Uri uri = FileProvider.getUriForFile(requireContext(), "com.zoho.support.fileprovider", newFile);
                if (uri != null)
                {
                    // The caller receives a one-element list holding the file's content URI;
                    // nothing is sent if the URI is null.
                    listener.onResult(Collections.singletonList(uri));
                }
                return;
            }
            attachmentUtils.showToast(getString(R.string.common_attach_file_error));
            return;
        }
        // An invalid name leaves the dialog open so the name can be edited and add tapped again.
        attachmentUtils.showToast(attachmentUtils.getFileNameErrorMessage(requireContext(), ((Result2.Failure) fileNameResult).getError()));
    }

    private void discardRecording(View view)
    {
        dismiss();
        // dismiss runs first, so the recorder is released before the file is deleted.
        outputFile.delete();
    }

    private void adjustDialogWidth()
    {
        if (getDialog() != null)
        {
            // For example, a screen 1080 px wide gives a dialog 972 px wide; the height wraps its
            // content.
            getDialog().getWindow().setLayout((int) (TicketUiUtils.getScreenSize().x * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Null entries are skipped; each remaining view ignores touches while another window covers
     * it.
     */
    private void enableTouchFilter(View... views)
    {
        for(View view : views)
        {
            if (view != null)
            {
                view.setFilterTouchesWhenObscured(true);
            }
        }
    }

    Drawable tintDrawable(int id){
        // Tints with the theme's accent color, so the rings and mic background follow the current
        // theme.
        Drawable drawable = getResources().getDrawable(id, getContext().getTheme());
        DrawableCompat.setTint(drawable,ThemeHelper.getThemeColor(R.attr.colorAccent));
        return drawable;
    }

    public void setMaxFileSize(long maxFileSize)
    {
        this.maxFileSize = maxFileSize;
    }

    public void setListener(ResultCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // This recorder cannot be used after release; each onCreateDialog call creates a new one.
        recorder.release();
    }

    @Override
    public void onPause()
    {
        // Sensor-driven rotation is allowed again once the dialog is no longer in the foreground.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Sensor-driven rotation is turned off while the dialog is resumed.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        super.onResume();
    }
}
