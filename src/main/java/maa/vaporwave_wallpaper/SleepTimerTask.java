/*
 * Runs when the sleep timer fires: it passes the getPlazaTmp station with false to
 * radioManager.playOrPause, then toasts that the music stopped.
 */
package maa.vaporwave_wallpaper;

import android.widget.Toast;

/*package*/class SleepTimerTask implements Runnable {

    final MainActivity activity;

    @Override
    public void run() {
        activity.radioManager.playOrPause(MainActivity.getPlazaTmp(activity.getApplicationContext()), false);
        Toast.makeText(activity, "Time up ,Stop music", Toast.LENGTH_SHORT).show();
    }

    SleepTimerTask(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
