/*
 * Contract for reporting an editor's state to an input session: whether input is active, cursor
 * anchor info, extracted text for a token, selection and composition ranges, and notices of cursor
 * updates and edits.
 */
package app.input2;

import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.ExtractedText;

public interface TextInputSession {
    boolean isInputActive();

    void updateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo);

    void updateExtractedText(int token, ExtractedText extractedText);

    void updateSelection(int selectionStart, int selectionEnd, int compositionStart, int compositionEnd);

    void notifyCursorUpdates();

    void notifyEdit();
}
