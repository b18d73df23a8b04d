/*
 * Relaunches the app on any click, also ending the current process.
 */
package app.viewer;

import android.view.View;

import com.blankj.utilcode.util.AppUtils;

public final class RelaunchClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        AppUtils.relaunchApp(true);
    }
}
