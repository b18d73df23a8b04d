/*
 * Forwards a dismiss event from any dialog to the owner's onDialogClosed, the same call the cancel
 * listener makes.
 */
package app.wallpaper.ui;

import android.content.DialogInterface;

import dialogs.DialogOwner;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

  public final DialogOwner target;

  public DialogDismissListener(DialogOwner target) {
    this.target = target;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    target.onDialogClosed();
  }
}
