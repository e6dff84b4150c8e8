package com.zoho.support.module.tickets.blueprint

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import attachment.AttachmentInfo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.component.attachments.AttachmentImageView
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.TextUtil
import com.zoho.evvevel.resources.FontManager
import download.DownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import response.ErrorResponse
import sharing.SharedDepartment
import url.UrlUtil

class BlueprintFormActivity {

    class ImageLoadCallback(
        private val attachmentImgView: AttachmentImageView,
        private val name: String?
    ) : DownloadCallback<Bitmap>() {

        override fun onSuccess(data: Bitmap) {
            // Image has been loaded.
            showBitmap(data);
        }

        /**
         * Falls back to the icon for the file's type, derived from its name, and hides the
         * progress bar.
         */
        override fun onError(errorResponse: ErrorResponse) {
            attachmentImgView.imageView.visibility = View.VISIBLE;
            attachmentImgView.imageView.foreground = null;
            attachmentImgView.setImageResource(ActivityUtils.getFileIcon(name));
            attachmentImgView.progressBar.visibility = View.INVISIBLE;
        }

        /**
         * Example: filePath 200 and percentDownloaded 50 give 25; the float division keeps
         * fractions before rounding.
         */
        override fun onProgress(filePath: Long, percentDownloaded: Long) {
            // Percentage of the second value against the first one, also kept in the base class.
            progress = Math.round(
                100 * (percentDownloaded.toFloat() / filePath)
            );
            attachmentImgView.progressBar.progress = progress
        }

        override fun onStart() {
            // INVISIBLE rather than GONE keeps the image's layout space while the progress bar
            // shows.
            attachmentImgView.imageView.visibility = View.INVISIBLE;
            attachmentImgView.imageView.foreground = null;

            attachmentImgView.progressBar.visibility = View.VISIBLE;
            attachmentImgView.progressBar.progress = 0
        }

        private fun showBitmap(bitmap: Bitmap) {
            attachmentImgView.imageView.visibility = View.VISIBLE;
            attachmentImgView.imageView.foreground = null;
            attachmentImgView.progressBar.visibility = View.INVISIBLE;
            attachmentImgView.setImageBitmap(bitmap);
        }
    }

    fun startTitleLoading(
        attachment: AttachmentInfo,
        activity: BlueprintFormActivity,
        view: TextView
    ) {
        val attachmentCoroutine =
            TitleLoadCoroutine(
                attachment,
                activity,
                view
            )
        MainScope().launch {
            attachmentCoroutine.run()
        }
    }

    class TitleLoadCoroutine(
        private val attachment: AttachmentInfo,
        private val activity: BlueprintFormActivity,
        private val view: TextView
    ) {
        suspend fun run() {

            // The file name is converted to a param value and then URL-encoded before it goes into
            // the URL.
            var text = UrlUtil.buildAttachmentUrl(
                attachment.getId().toString(),
                activity.getOrgId(),
                activity.getDepartmentId(),
                UrlUtil.encodeParam(UrlUtil.toParamValue(attachment.getFileName()))
            )

            // Typeface and text are set on the main thread, as view updates require.
            withContext(Dispatchers.Main) {
                view.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
                view.text = TextUtil.formatText(text!!)
            }
        }
    }


    fun startLoading(
        departments: JSONArray,
        activity: BlueprintFormActivity
    ) {
        val sharedDepartmentsCoroutine =
            SharedDepartmentsCoroutine(
                departments,
                activity
            )
        MainScope().launch {
            sharedDepartmentsCoroutine.run()
        }

    }

    private suspend fun fetchDepartments(list: ArrayList<String>, sharedDepartmentPermissions: SharedDepartment) : ArrayList <String> {
        var agentList : ArrayList <String>  = ArrayList()

        return agentList
    }

    private suspend fun fetchDepartmentsAsync(list: ArrayList<String>, sharedDepartmentPermissions: SharedDepartment) : ArrayList <String> {
        var agentList : ArrayList <String>  = ArrayList()

        return agentList
    }

    class SharedDepartmentsCoroutine(
        private val departments: JSONArray,
        private val activity: BlueprintFormActivity
    ) {
        suspend fun run() {
            var sharedDepartmentsList = ArrayList<SharedDepartment>()

            // An empty array runs no iterations, since 0..-1 is an empty range, and leaves an
            // empty list with sharedCount 0.
            for (index in 0..departments.length() - 1) {
                // Fresh lists per department, so ids never carry over from the previous entry.
                var agentIdsList = ArrayList<String>()
                var teamIdsList = ArrayList<String>()
                var sharedDepartmentPermissions = SharedDepartment()
                sharedDepartmentPermissions.agentIds = ArrayList()
                sharedDepartmentPermissions.teamIds = ArrayList()
                // These four keys are required: getString and getBoolean throw JSONException when
                // a key is missing, ending the whole run.
                sharedDepartmentPermissions.departmentId =
                    departments.getJSONObject(index).getString("departmentId")
                sharedDepartmentPermissions.departmentName =
                    departments.getJSONObject(index).getString("departmentName")
                sharedDepartmentPermissions.deptSharingType =
                    departments.getJSONObject(index).getString("deptSharingType")
                sharedDepartmentPermissions.isManualSharing =
                    departments.getJSONObject(index).getBoolean("isManualSharing")
                // agentIds and teamIds are optional; a missing array leaves the list empty, and a
                // missing entry is added as an empty string.
                if (departments.getJSONObject(index).optJSONArray("agentIds") != null) {
                    for (innerIndex in 0 until (departments.optJSONObject(index)?.optJSONArray("agentIds")?.length() ?: 0)) {
                        agentIdsList.add(departments.optJSONObject(index)?.optJSONArray("agentIds")?.optString(innerIndex) ?: "")
                    }
                }
                if (departments.getJSONObject(index).optJSONArray("teamIds") != null) {
                    for (innerIndex in 0 until (departments.optJSONObject(index)?.optJSONArray("teamIds")?.length() ?: 0)) {
                        teamIdsList.add(departments.optJSONObject(index)?.optJSONArray("teamIds")?.optString(innerIndex) ?: "")
                    }
                }
                // Fetches run on the IO dispatcher and only for non-empty id lists.
                withContext(Dispatchers.IO) {
                    if (agentIdsList.isNotEmpty()) {

                        activity.fetchDepartments(agentIdsList, sharedDepartmentPermissions)
                    }
                    if (teamIdsList.isNotEmpty()) {
                        activity.fetchDepartmentsAsync(teamIdsList, sharedDepartmentPermissions)
                    }
                }

                sharedDepartmentsList.add(sharedDepartmentPermissions)
            }
            activity.secondaryContacts = sharedDepartmentsList
            val bundle = Bundle()
            bundle.putParcelableArrayList(
                "sharedDepartments",
                activity.secondaryContacts
            )

            bundle.putInt("sharedCount", activity.secondaryContacts!!.size)
            if (activity.secondaryContacts!!.size != 0) {
                // actionPerformed is written only when at least one department was parsed;
                // otherwise the key is absent.
                bundle.putBoolean("actionPerformed", true)
            }

            // payload must already be set before run is called, or this throws.
            activity.payload!!.putBundle("SHARING", bundle)
            // Called only after the SHARING bundle is stored in the payload.
            activity.runPostLoad()
        }
    }
    private fun runPostLoad() {

    }

    class SheetArrowRotator(
        private val arrow: ImageView
    ) : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        /**
         * Only expanded and collapsed change the rotation; dragging, settling and other states
         * keep the current angle.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // Flipping 180 degrees points the arrow the other way while the sheet is open.
                BottomSheetBehavior.STATE_EXPANDED -> arrow.rotation = 180f
                BottomSheetBehavior.STATE_COLLAPSED -> arrow.rotation = 0f
            }
        }
    }

}
