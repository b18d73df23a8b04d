package app.viewer;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holder retaining an {@link AppCompatActivity} reference together with a mode.
 */
public final class ActivityHolder {
    public final int mode;
    /**
     * The retained activity instance
     */
    public final AppCompatActivity activity;

    /**
     * @param activity host activity to retain
     * @param type     mode value
     */
    public ActivityHolder(AppCompatActivity activity, int type) {
        // Both fields are final, so a holder keeps the same activity and mode for its whole life.
        mode = type;
        this.activity = activity;
    }
}
