/*
 * Robolectric tests for the launch path and the main grid. The splash screen must hand off to
 * MainActivity. Its category list loads a page from the host, changes column count with the
 * category, reuses an already fetched category without a new request, and offers a retry after a
 * failed load.
 */
package maa.vaporwave_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.activities.SplashScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends StubbedAppTest {

    /**
     * The splash screen only records the MainActivity intent. MainActivity is built from that same
     * intent, so any extras the splash adds are kept.
     */
    private MainActivity startThroughLauncher() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static int items(RecyclerView list) {
        // Returns -1 for a hidden list or one without an adapter, so neither can ever match
        // itemsPerList.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void launcherShowsCategoryGridsAndServesRevisitsFromCache() throws Exception {
        MainActivity main = startThroughLauncher();
        RecyclerView list = main.findViewById(R.id.wallpapersList);
        waitUntil(() -> items(list) == host.itemsPerList);
        // The image categories use three columns, and the GIF category switches the same list to
        // one.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        main.findViewById(R.id.gifsCategory).performClick();
        waitUntil(() -> items(list) == host.itemsPerList
                && ((GridLayoutManager) list.getLayoutManager()).getSpanCount() == 1);

        // listsServed counts list responses from the host. It must not move when going back to the
        // recent category already fetched.
        int lists = host.listsServed.get();
        main.findViewById(R.id.recentCategory).performClick();
        waitUntil(() -> ((GridLayoutManager) list.getLayoutManager()).getSpanCount() == 3 && items(list) == host.itemsPerList);
        assertEquals(lists, host.listsServed.get());
    }

    @Test
    public void failedLoadShowsRetryWhoseClickReloads() throws Exception {
        // Failing before launch makes the first load fail and shows the retry button. Clearing the
        // flag before the click lets the reload succeed.
        host.failing.set(true);
        MainActivity main = startThroughLauncher();
        RecyclerView list = main.findViewById(R.id.wallpapersList);
        View retry = main.findViewById(R.id.retryButton);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);

        host.failing.set(false);
        retry.performClick();
        waitUntil(() -> items(list) == host.itemsPerList);
    }
}
