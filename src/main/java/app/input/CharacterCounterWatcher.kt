/*
 * Shows the TextInputLayout character counter only once the text nears its limit, then stops
 * listening. Only afterTextChanged does any work.
 */
package app.input

import android.text.Editable
import android.text.TextWatcher

import com.google.android.material.textfield.TextInputLayout

class CharacterCounterWatcher(private val layout : TextInputLayout, private val maxLength : Int) : TextWatcher
{
    // For example, maxLength 200 gives a threshold of 150, so the counter appears at 150
    // characters.
    private val threshold = (maxLength * .75).toInt()

    companion object {
        @JvmStatic
        private fun detachWatcher(layout : TextInputLayout, watcher : CharacterCounterWatcher) {
            layout.editText?.removeTextChangedListener(watcher)
        }
    }

    override fun onTextChanged(s : CharSequence?, start: Int, before : Int, count : Int)
    {
    }

    override fun beforeTextChanged(s : CharSequence?, start : Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(editable : Editable?)
    {
        if (editable!= null && editable.length >= threshold)
        {
            layout.isCounterEnabled = true
            layout.counterMaxLength = maxLength
            val watcher = this
            // Ensure that we only do this once, detach the watcher
            layout.post {
                detachWatcher(layout, watcher)
            }
        }
    }

}
