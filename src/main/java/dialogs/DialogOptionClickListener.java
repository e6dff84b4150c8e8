package dialogs;

/**
 * What an AlertDialogFragment reports: the positive button with the dialog's id, its payload and
 * the chosen option (null when none); the negative and neutral buttons with the id alone.
 */
public interface DialogOptionClickListener {

    void onDialogOptionSelected(int dialogId, Object payload, DialogOption option);

    default void onDialogCancelled(int dialogId) {
    }

    default void onDialogDismissed(int dialogId) {
    }
}
