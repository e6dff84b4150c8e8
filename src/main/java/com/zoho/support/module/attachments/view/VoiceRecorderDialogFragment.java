/*
 * Runs a modal dialog that records a voice message from the microphone into a timestamped .m4a
 * file and hands it back as a content Uri. onCreateView sets up a single MediaRecorder and wires
 * the buttons into a flow of record, then on API 24 and later optional pause and resume, then
 * stop, which shows a file-name field. Add renames the file if needed and passes its FileProvider
 * Uri to voiceMsgLoaderCallback, while cancel deletes it. Dismissing the dialog releases the
 * recorder, and screen rotation is locked while the dialog is resumed. setMaxFileSize must be
 * called before the view is created, because the limit is read only there.
 */
package com.zoho.support.module.attachments.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.Utilities;
import com.zoho.support.util.ViewHelper;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VoiceRecorderDialogFragment extends DialogFragment {
    TextView recordBtn;
    TextView pauseBtn;
    TextView resumeBtn;
    TextView stopBtn;
    TextView addBtn;
    TextView cancelBtn;
    Chronometer chronometer;
    ImageView recordImage;
    EditText fileName;
    View fileNameLayout;
    /**
     * Output file created once per view; stop, add and cancel all act on this same file.
     */
    File file;
    MediaRecorder mediaRecorder;
    /**
     * Milliseconds already shown on the chronometer at the last pause, used to keep the timer
     * running on from that point after resume.
     */
    long temp;
    private DataLoaderCallback<List<Uri>> voiceMsgLoaderCallback;
    private long maxFileSize;

    Animation anim1, anim2, anim3;
    ImageView circle_1, circle_2, circle_3;

    public void setVoiceMsgLoaderCallback(DataLoaderCallback<List<Uri>> voiceMsgLoaderCallback) {
        this.voiceMsgLoaderCallback = voiceMsgLoaderCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.voice_recorder_dialog, container, false);
        // Posted so it runs after layout, when the dialog window exists, and sets its width to 70%
        // of the screen width.
        view.post(() -> {
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                window.setLayout((int) (ViewHelper.getScreenSize().x * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        recordBtn = view.findViewById(R.id.record);
        cancelBtn = view.findViewById(R.id.cancel);
        chronometer = view.findViewById(R.id.timer);
        recordImage = view.findViewById(R.id.mic_icon);
        pauseBtn = view.findViewById(R.id.pause);
        resumeBtn = view.findViewById(R.id.resume);
        stopBtn = view.findViewById(R.id.stop);
        addBtn = view.findViewById(R.id.add);
        fileName = view.findViewById(R.id.file_name);
        fileNameLayout = view.findViewById(R.id.file_name_layout);

        anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.animate_circle_1);
        anim1.setStartOffset(300);
        anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.animate_circle_1);
        anim2.setStartOffset(600);
        anim3 = AnimationUtils.loadAnimation(getContext(), R.anim.animate_circle_1);
        anim3.setStartOffset(900);
        circle_1 = view.findViewById(R.id.circle_1);
        circle_2 = view.findViewById(R.id.circle_2);
        circle_3 = view.findViewById(R.id.circle_3);

        // The name comes from the current date and time, and the .m4a extension matches the
        // MPEG-4/AAC output set below.
        file = new File(AppUtil.getVoiceMsgsDirectory(), DateTimeUtil.FILE_NAMING_DATE_TIME_PATTERN_SDF.format(new Date()) + ".m4a");
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncodingBitRate(96000);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(2);
        // Takes maxFileSize as it stands now, so a later call to setMaxFileSize does not change
        // this recorder.
        mediaRecorder.setMaxFileSize(maxFileSize);

        // Shared stop handler for the stop button and the size-limit callback; it never reads v,
        // so it can be called with null.
        View.OnClickListener listener = v -> {
            circle_1.setAnimation(null);
            circle_2.setAnimation(null);
            circle_3.setAnimation(null);
            try {
                // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded; in
                // that case the dialog closes and the partial file is deleted.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                Utilities.INSTANCE.toast(R.string.common_error_occurred);
                dismiss();
                file.delete();
                return;
            }
            chronometer.stop();
            recordBtn.setVisibility(View.GONE);
            resumeBtn.setVisibility(View.INVISIBLE);
            stopBtn.setVisibility(View.INVISIBLE);
            pauseBtn.setVisibility(View.INVISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.VISIBLE);
            fileNameLayout.setVisibility(View.VISIBLE);
            fileName.setText(file.getName());
            // Selects only the part before the extension, e.g. "note.m4a" has its last '.' at
            // index 4, so "note" is selected for quick renaming.
            fileName.setSelection(0, file.getName().lastIndexOf('.'));
            fileName.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(fileName, InputMethodManager.SHOW_IMPLICIT);
        };

        // When the size limit is reached, the recording is finished through the same path as the
        // stop button, after a toast naming the limit.
        mediaRecorder.setOnInfoListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                Utilities.INSTANCE.toast(getString(R.string.maximum_file_size_exceeded, Utilities.INSTANCE.getFileSizeString(maxFileSize, 0)));
                listener.onClick(null);
            }
        });

        // prepare must come before start; any failure shows an error toast and closes the dialog.
        recordBtn.setOnClickListener(v -> {
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                stopBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.INVISIBLE);

                circle_1.startAnimation(anim1);
                circle_2.startAnimation(anim2);
                circle_3.startAnimation(anim3);
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.INSTANCE.toast(R.string.common_error_occurred);
                dismiss();
            }
            // Pause and resume exist only from API 24, so older devices just disable and grey out
            // the record button instead of offering pause.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recordBtn.setVisibility(View.INVISIBLE);
                pauseBtn.setVisibility(View.VISIBLE);
            } else {
                recordBtn.setEnabled(false);
                recordBtn.setTextColor(getResources().getColor(R.color.no_data_color));
            }

        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pauseBtn.setOnClickListener(v -> {
                mediaRecorder.pause();
                chronometer.stop();
                // Saves how long the timer has run, e.g. 12000 ms if paused twelve seconds into
                // the recording.
                temp = SystemClock.elapsedRealtime() - chronometer.getBase();
                pauseBtn.setVisibility(View.INVISIBLE);
                resumeBtn.setVisibility(View.VISIBLE);

                circle_1.setAnimation(null);
                circle_2.setAnimation(null);
                circle_3.setAnimation(null);
            });

            resumeBtn.setOnClickListener(v -> {
                mediaRecorder.resume();
                // Moves the base back by the saved time so the display continues, e.g. with temp
                // 12000 it reads 0:12 at the moment of resuming.
                chronometer.setBase(SystemClock.elapsedRealtime() - temp);
                chronometer.start();
                resumeBtn.setVisibility(View.INVISIBLE);
                pauseBtn.setVisibility(View.VISIBLE);

                circle_1.startAnimation(anim1);
                circle_2.startAnimation(anim2);
                circle_3.startAnimation(anim3);
            });
        }

        stopBtn.setOnClickListener(listener);

        addBtn.setOnClickListener(v -> {
            // Blank or whitespace-only names are rejected and the dialog stays open; otherwise the
            // typed name is used as entered, without trimming.
            if(fileName.getText().toString().trim().isEmpty()) {
                Utilities.INSTANCE.toast(getString(R.string.file_name_cant_be_empty));
            } else {
                dismiss();
                // The new file goes in the same directory as the recording.
                File newFile = new File(file.getParent(), fileName.getText().toString());
                // If the name is unchanged, the existing file is used as is; otherwise it is
                // renamed.
                if (file.getName().equals(newFile.getName())) {
                    newFile = file;
                } else {
                    file.renameTo(newFile);
                }
                // The rename result is not checked directly; whether the target file exists
                // decides between success and the error toast.
                if (newFile.exists()) {
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(getContext(), "com.zoho.support.fileprovider", newFile);
                    if(uri != null) {
                        voiceMsgLoaderCallback.onCompletion(Collections.singletonList(uri));
                    }
                } else {
                    Utilities.INSTANCE.toast(getString(R.string.common_attach_file_error));
                }
            }
        });

        // Cancel discards the recording by deleting its file after closing the dialog.
        cancelBtn.setOnClickListener(v -> {
            dismiss();
            file.delete();
        });
        return view;
    }

    @Override
    public void onResume() {
        // Stops the screen from rotating while the dialog is in front; onPause turns sensor-driven
        // rotation back on.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onPause();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            // Back presses are ignored while the recorder dialog is shown
            @Override
            public void onBackPressed() {
            }
        };
        // Together with the ignored back press, only the dialog's own buttons or an error path can
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releases the recorder each time the dialog is dismissed; a new one is built only when
        // onCreateView runs again.
        mediaRecorder.release();
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }
}
