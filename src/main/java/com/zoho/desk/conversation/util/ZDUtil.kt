/*
 * Picks an in-app preview screen for a local file by substring-matching its type string. Audio,
 * video and image files launch that screen with the file's absolute path and name as extras, and
 * other types go to the file chooser util's intent chooser. It also formats millisecond durations
 * as clock strings and applies settings to an optional action bar. The only state is
 * attachmentsFolder, a mutable folder name shared by all callers.
 */
package com.zoho.desk.conversation.util

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.ActionBar

import com.zoho.desk.conversation.pojo.ZDAttachment
import com.zoho.desk.filechooser.ZDFileChooserDetailedPreviewActivity
import com.zoho.desk.filechooser.ZDFileChooserImagePreviewActivity
import com.zoho.desk.filechooser.ZDFileChooserUtil

import java.io.File
import java.util.concurrent.TimeUnit

object ZDUtil {

    var attachmentsFolder = "ZDAttachments";

    // Video and audio open in the detailed preview, images in the image preview;
    // any other type is handed to the system chooser.
    fun openDetailView(context: Context,file : File,attachment : ZDAttachment){
        // Nothing happens when the attachment's type is null.
        attachment.type?.let {
            var activityClass: Class<*> = ZDFileChooserDetailedPreviewActivity::class.java
            // Matching is by substring, so "video/mp4" or "audio/mpeg" both pick the detailed
            // preview; the same checks are repeated below to decide whether to launch at all.
            if (it.contains("video") || it.contains("audio")) {
                 activityClass = ZDFileChooserDetailedPreviewActivity::class.java
            } else if (it.contains("image")) {
                 activityClass = ZDFileChooserImagePreviewActivity::class.java
            }
            if (it.contains("video") || it.contains("image") || it.contains("audio")) {
                val intent = Intent(context, activityClass)
                intent.putExtra("path", file.absolutePath)
                intent.putExtra("fileName", file.name)
                context.startActivity(intent)
            } else {
                // Any exception from the chooser is caught and ignored here, unlike the string
                // overload, which shows a toast.
                try {
                    ZDFileChooserUtil.openIntentChooser(context, file)
                }catch (e: Exception){
                }
            }
        }
    }

    /**
     * Same dispatch as the attachment overload, but with no null check on the type, so it always
     * does something.
     */
    fun openDetailView(context: Context,file : File,acceptedType : String){
        var activityClass: Class<*> = ZDFileChooserDetailedPreviewActivity::class.java
        if (acceptedType.contains("video") || acceptedType.contains("audio")) {
            activityClass = ZDFileChooserDetailedPreviewActivity::class.java
        } else if (acceptedType.contains("image")) {
            activityClass = ZDFileChooserImagePreviewActivity::class.java
        }
        if (acceptedType.contains("video") || acceptedType.contains("image") || acceptedType.contains("audio")) {
            val intent = Intent(context, activityClass)
            intent.putExtra("path", file.absolutePath)
            intent.putExtra("fileName", file.name)
            context.startActivity(intent)
        } else {
            try {
                ZDFileChooserUtil.openIntentChooser(context, file)
            }catch (e: Exception){
                Toast.makeText(context, "Unable to open this file", Toast.LENGTH_SHORT).show()
            }
        }
    }


    fun getDuration(millis: Long): String {
        val unit = TimeUnit.MILLISECONDS
        val hours = unit.toHours(millis)
        val minutes = unit.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours)
        // Seconds are the remainder after whole minutes, and minutes the remainder after whole
        // hours; 3,725,000 ms gives 1, 2 and 5, so "01:02:05".
        val seconds = unit.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(millis))
        // Under an hour the hours field is dropped, so 65,000 ms gives "01:05"; %02d only pads, so
        // 100 hours prints as "100:…".
        return if (hours == 0L) {
            String.format("%02d:%02d", minutes, seconds)
        } else {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
    }

    /**
     * A null action bar is ignored; otherwise the three calls run in this order.
     */
    fun setActionBarIcon(resId: Int, ab: ActionBar?, title: String?) {
        if (ab != null) {
            ab.u(true)
            ab.z(resId)
            ab.D(title)
        }
    }

}
