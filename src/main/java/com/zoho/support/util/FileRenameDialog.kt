/*
 * Builds and shows an alert dialog with one text field holding the file's name without its
 * extension. On OK the trimmed text plus the old extension becomes the record's name, and the file
 * is then reported through onRenamed. Cancel or back reports through onCancel. Each edit is
 * reported through onTextChanged, so a caller can pass that text back as currentText to restore
 * it.
 */
package com.zoho.support.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.model5.RecordDetails
import com.zoho.support.R

/**
 * The dialog that lets the user rename a picked file before it is attached. Only the part before
 * the extension is edited; the extension stays. An empty name keeps the file's own name.
 */
internal object FileRenameDialog {

    fun show(
        context: Context,
        file: RecordDetails,
        currentText: String?,
        onRenamed: (List<RecordDetails>) -> Unit,
        onCancel: () -> Unit,
        onTextChanged: (String) -> Unit,
    ): AlertDialog {
        val fullName = file.name ?: ""
        // A dot at index 0 keeps the whole name as the base: ".env" gives base ".env" and no
        // extension, while "report.pdf" (dot 6) gives "report" and ".pdf".
        val dot = fullName.lastIndexOf('.')
        val baseName = if (dot > 0) fullName.substring(0, dot) else fullName
        val extension = if (dot > 0) fullName.substring(dot) else ""

        val input = EditText(context)
        input.setSingleLine()
        input.setText(if (currentText.isNullOrEmpty()) baseName else currentText)
        // Puts the cursor after the last character.
        input.setSelection(input.text.length)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onTextChanged(s?.toString() ?: "")
        })
        val container = FrameLayout(context)
        val margin = AppUtils.dpToPx(20f)
        container.setPadding(margin, margin / 2, margin, 0)
        container.addView(input)

        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.rename_attachment_title)
            .setView(container)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                val typed = input.text.toString().trim()
                // Blank input keeps the old name, but onRenamed still runs.
                if (typed.isNotEmpty()) file.setName(typed + extension)
                onRenamed(listOf(file))
            }
            .setNegativeButton(R.string.common_cancel) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .create()
        dialog.show()
        return dialog
    }
}
