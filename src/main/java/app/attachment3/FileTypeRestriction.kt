/*
 * Decides whether an attachment's file extension may be added, and builds a one-button warning
 * dialog that explains the rule and lists the extensions involved. Callers set the restriction
 * type string and the selected extension list, call isRestricted for each file, then pass the
 * offending extensions to showDialog. showDialog first sorts those extensions into one of the
 * companion's display codes and stores it in restrictionState. That stored code then picks both
 * the message text and the extension list shown. The dialog reference is kept so dismissDialog can
 * close it later.
 */
package app.attachment3

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.locale2.ThemeHelper
import com.tornevo.component.alertdialog.AlertDialogConfig
import com.tornevo.component.alertdialog.AlertDialogFragment
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils

/**
 * Utility class for enforcing file type restrictions in the app
 * Provides functionality to check if file types are restricted and shows warning dialogs
 */
class FileTypeRestriction(private val context: Context) {

    /**
     * Held and returned only by its accessors; the checks and the dialog text read
     * selectedExtensions and the restriction type instead.
     */
    private var restrictedExtensions: List<String> = emptyList()
    /**
     * Extensions named by the current rule: blocked under "SELECTIVE_RESTRICTION", allowed
     * alongside images under "SELECTIVE_PERMISSION", and compared without regard to case in
     * isRestricted.
     */
    private var selectedExtensions: List<String> = emptyList()
    /**
     * Recognised values are "FULL_PERMISSION", "SELECTIVE_RESTRICTION" and "SELECTIVE_PERMISSION".
     * Any other string, including the empty default, acts like "FULL_PERMISSION", where only
     * dangerousExtensions are blocked.
     */
    private var restrictionType: String = ""

    /**
     * Lower-case extensions blocked under every restriction type; isRestricted lower-cases its
     * input before looking here.
     */
    private val dangerousExtensions = listOf(
        "ade", "adp", "apk", "appx", "appxbundle", "bat", "cab", "cer", "chm", "cmd", "com", "cpl",
        "dll", "dmg", "exe", "hlp", "hta", "ins", "iso", "isp", "jar", "js", "jse", "lib", "lnk",
        "mde", "msc", "msi", "msix", "msixbundle", "msp", "mst", "nsh", "pif", "ps1", "pst",
        "reg", "scr", "sct", "shb", "sys", "terminal", "tmp", "url", "vb",
        "vbe", "vbs", "vxd", "wsc", "wsf", "wsh"
    )

    /**
     * Lower-case extensions that stay allowed under "SELECTIVE_PERMISSION" in addition to the
     * selected ones.
     */
    private val imageExtensions = listOf(
        "gif", "jpg", "jpeg", "bmp", "png", "webp", "apng"
    )

    private var dialog: AlertDialogFragment? = null
    /**
     * Written by getMessageForRestrictedFiles during showDialog and read right after by
     * getExtensionList; it stays -1 until the first dialog.
     */
    private var restrictionState: Int = -1

    /**
     * Display codes chosen by getFinalPermissionType; they pick the message and the extension
     * list, and are separate from the restriction type strings.
     */
    companion object {
        private const val SYSTEM_RESTRICTED = 1
        private const val SELECTIVE_RESTRICTION = 2
        private const val SELECTIVE_PERMISSION = 3
        private const val EXECUTABLE_CUSTOM_AND_BLOCKED_RESTRICTION = 4
    }

    // Extract file extension from file name
    fun getFileExtension(fileName: String): String {
        // Returns the text after the last dot, or the whole name when there is no dot ("README"
        // gives "README"; "a.tar.gz" gives "gz"). Later lookups ignore case, so "EXE" and "exe"
        // are the same.
        return fileName.substringAfterLast('.')
    }

    /**
     * Example with type "SELECTIVE_PERMISSION" and selected ["pdf"]: "PNG" is allowed as an image,
     * "pdf" is allowed and "docx" is restricted. "exe" is restricted because dangerous extensions
     * win under every type.
     */
    fun isRestricted(extension: String): Boolean {
        val ext = extension.lowercase()
        return dangerousExtensions.contains(ext) ||
                (restrictionType == "SELECTIVE_RESTRICTION" && selectedExtensions.any { it.equals(extension, true) }) ||
                (restrictionType == "SELECTIVE_PERMISSION" && !(imageExtensions.contains(ext)||selectedExtensions.any { it.equals(extension, true) }))
    }

    fun getRestrictedExtensions(): List<String> {
        return restrictedExtensions
    }

    fun setRestrictedExtensions(restrictedExtensions: List<String>) {
        this.restrictedExtensions = restrictedExtensions
    }


    fun getSelectedExtensions(): List<String> {
        return selectedExtensions
    }


    fun setSelectedExtensions(selectedExtensions: List<String>) {
        this.selectedExtensions = selectedExtensions
    }


    fun getRestrictionType(): String {
        return restrictionType
    }

    fun setRestrictionType(selectedRestriction: String) {
        this.restrictionType = selectedRestriction
    }

    fun showDialog(restrictedFileTypes: List<String>, fragmentManager: FragmentManager) {
        val builder = AlertDialogConfig.Builder()

        builder.setThemeResId(ThemeHelper.alertDialogThemeRes)
        builder.setFont(AttachmentUtils.instance.fontFamilyName(AppUtils.getFontName()))
        builder.setTitle(context.getString(R.string.common_file_restriction_dialog_title))

        builder.setPrimaryTextColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_primary))
        builder.setMessageColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_primary))
        builder.setInfoMessageColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_secondary))
        builder.setType(AlertDialogConfig.Type.WARNING_WITH_INFO)
        builder.setButtonCount(1)
        builder.setPrimaryButtonText(context.getString(R.string.common_ok))
        // Must run before setInfoMessage, because building the message stores restrictionState,
        // which the next line reads.
        builder.setMessage(getMessageForRestrictedFiles(restrictedFileTypes))
        builder.setInfoMessage(getExtensionList(restrictedFileTypes, restrictionState))
        builder.setInfoMessageColor(ThemeHelper.getCoreThemeColor(com.zoho.flux.R.attr.color_text_secondary))

        dialog = AlertDialogFragment.newInstance(builder.build())
        dialog?.isCancelable = true
        dialog?.show(fragmentManager, "AttachmentTypeRestrictionDialog")
    }

    /**
     * Builds the comma list under the message: the offending extensions first without duplicates,
     * then the rest of the list for that rule.
     */
    private fun getExtensionList(restrictedExtensions: List<String>, displayType: Int): String {
        when (displayType) {
            SYSTEM_RESTRICTED -> {
                // Example: ["exe", "exe"] gives "exe, ade, adp, apk, ...", with exe not repeated
                // at its own place in the dangerous list.
                return (restrictedExtensions.toSet().joinToString(", ")) +
                        dangerousExtensions.filterNot { restrictedExtensions.contains(it) }
                            .joinToString("") { ", $it" }
            }

            SELECTIVE_RESTRICTION -> {
                return (restrictedExtensions.toSet().joinToString(", ")) +
                        selectedExtensions.filterNot { restrictedExtensions.contains(it) }
                            .joinToString("") { ", $it" }
            }

            SELECTIVE_PERMISSION -> {
                // Lists what is allowed rather than what was rejected, so the offending extensions
                // themselves do not appear here.
                return selectedExtensions.joinToString(", ") + ", " + imageExtensions.joinToString(
                    ", "
                )
            }

            // Offending extensions, then the other dangerous ones, then the other selected ones.
            EXECUTABLE_CUSTOM_AND_BLOCKED_RESTRICTION -> {
                return (restrictedExtensions.toSet().joinToString(", ")) +
                        dangerousExtensions.filterNot { restrictedExtensions.contains(it) }
                            .joinToString("") { ", $it" } +
                        selectedExtensions.filterNot { restrictedExtensions.contains(it) }
                            .joinToString("") { ", $it" }
            }

            else -> {
                return restrictedExtensions.toSet().joinToString(", ")
            }
        }
    }

    // Generate appropriate message based on restricted extensions
    private fun getMessageForRestrictedFiles(extensions: List<String>): String {
        // Stored for getExtensionList, which showDialog calls next.
        restrictionState = getFinalPermissionType(extensions)
        return when (restrictionState) {
            SYSTEM_RESTRICTED ->
                context.getString(R.string.common_system_restricted_warning)

            SELECTIVE_RESTRICTION, EXECUTABLE_CUSTOM_AND_BLOCKED_RESTRICTION ->
                context.getString(R.string.common_selective_restriction_warning)

            SELECTIVE_PERMISSION ->
                context.getString(R.string.common_selective_permission_warning)

            else -> context.getString(R.string.common_system_restricted_warning)
        }
    }

    private fun getFinalPermissionType(extensions: List<String>): Int {
        // Dangerous extensions take the system message even under the selective types.
        return when (restrictionType) {
            "FULL_PERMISSION" -> SYSTEM_RESTRICTED
            "SELECTIVE_RESTRICTION" -> {
                val hasDangerous = extensions.any { dangerousExtensions.contains(it.lowercase()) }
                val hasSelected = extensions.any { e -> selectedExtensions.any { it.equals(e, true) } }
                when {
                    // Example under "SELECTIVE_RESTRICTION" with "psd" selected: ["exe", "psd"]
                    // gives the combined code, whose list names both groups, while ["psd"] alone
                    // gives SELECTIVE_RESTRICTION.
                    hasDangerous && hasSelected -> EXECUTABLE_CUSTOM_AND_BLOCKED_RESTRICTION
                    hasDangerous -> SYSTEM_RESTRICTED
                    else -> SELECTIVE_RESTRICTION
                }
            }

            "SELECTIVE_PERMISSION" -> {
                val hasExecutable = extensions.any { dangerousExtensions.contains(it.lowercase()) }
                if (hasExecutable) SYSTEM_RESTRICTED else SELECTIVE_PERMISSION
            }

            else -> SYSTEM_RESTRICTED
        }
    }

    /**
     * Does nothing if no dialog has been shown.
     */
    fun dismissDialog() {
        dialog?.dismiss()
    }

}
