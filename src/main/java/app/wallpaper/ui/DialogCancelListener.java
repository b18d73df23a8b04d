/*
 * Forwards a cancel event from any dialog to the owner's onDialogClosed, whichever dialog fired
 * it.
 */
package app.wallpaper.ui;

import android.content.DialogInterface;

import dialogs.DialogOwner;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

  public final DialogOwner target;

  public DialogCancelListener(DialogOwner target) {
    this.target = target;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    target.onDialogClosed();
  }
}
