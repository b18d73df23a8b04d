package dialogs;

/**
 * Told when its dialog is cancelled or dismissed.
 */
public interface DialogOwner {
    void onDialogClosed();
}
