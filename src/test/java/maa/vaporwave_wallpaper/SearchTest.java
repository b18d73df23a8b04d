/*
 * Exercises the search screen reached from the main screen's search button, with the stub host
 * serving the images and pages. search types text and fires the keyboard's search action. deliver
 * feeds a page of results straight into WallpaperLoadCallback.onSuccess, so a test controls what
 * is found. openResult taps a row and returns the intent started once the loading dialog closes.
 * The tests cover blank and empty searches, opening a result in the viewer, page links versus
 * unreachable links, and paging plus recreation keeping keyword, style and results.
 */
package maa.vaporwave_wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.search.SearchResult;
import app.search.SearchQuery;
import app.viewer.SearchScrollListener;
import app.viewer.WallpaperLoadCallback;
import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The search screen, its outcome, paging, saved state, and a result opened in the viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest extends StubbedAppTest {

    /**
     * The screen is built from the intent MainActivity actually started. The controller is
     * returned so a test can recreate the activity.
     */
    private ActivityController<SearchWallpaperActivity> openSearch() {
        MainActivity main = launchMain().get();
        main.findViewById(R.id.searchButton).performClick();
        return Robolectric.buildActivity(SearchWallpaperActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static void search(SearchWallpaperActivity a, String text) {
        ((EditText) a.searchBarViews.first).setText(text);
        ((EditText) a.searchBarViews.first).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private SearchResult result(String path, String imagePath) {
        SearchResult r = new SearchResult();
        // The link carries the server's real port, and the title is set to an image URL on the
        // host. A test can still overwrite either field afterwards.
        r.link = "http://localhost:" + host.server.getPort() + path;
        r.title = host.base() + imagePath;
        return r;
    }

    /** Hands a page of results to the screen, as the search job does on success. */
    private static void deliver(SearchWallpaperActivity a, SearchResult... page) {
        new WallpaperLoadCallback(a, 0).onSuccess(new ArrayList<>(Arrays.asList(page)));
    }

    /** Taps result i and returns what the screen starts once its loading dialog closes (or null). */
    private static Intent openResult(SearchWallpaperActivity a, int i) throws InterruptedException {
        while (shadowOf(a).getNextStartedActivity() != null) ; // e.g. the main screen's permission request
        // Draining earlier started activities first means the intent read after the dialog closes
        // can only come from this tap.
        FavoritesTest.row(a.views.searchResult, i).itemView.performClick();
        // The dialog must open at once on the tap. The wait then gets a longer limit than the
        // default while the link is resolved over the network.
        assertTrue(a.progressDialog.isDialogShowing());
        waitUntil(10, () -> !a.progressDialog.isDialogShowing());
        // Null when the tap started nothing, as with an unreachable link.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void searchFromMainShowsItsOutcomeAndOpensAResultWithItsSource() throws Exception {
        SearchWallpaperActivity a = openSearch().get();
        // One second of looper time lets posted work such as the focus request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((View) a.searchBarViews.first).isFocused());

        // Whitespace-only text starts no search, so the loading layout stays hidden.
        search(a, "   ");
        assertEquals(View.GONE, a.views.loadingLayout.getVisibility());
        assertTrue(new SearchQuery().toString().contains("SearchColor: 0")); // a query not yet typed
        search(a, "sunset");
        assertEquals(View.VISIBLE, a.views.loadingLayout.getVisibility());
        // The stub host finds nothing for this query, so the empty layout and its no-result text
        // show once loading ends.
        waitUntil(() -> a.views.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.no_result_found), a.resultViews.content.getText().toString());
        assertEquals(View.GONE, a.views.loadingLayout.getVisibility());

        SearchResult found = result("/img/found.png", "/img/found_thumb.png");
        // Delivered by hand after the empty outcome; the results list becomes visible again.
        deliver(a, found);
        assertEquals(View.VISIBLE, a.views.searchResult.getVisibility());
        Intent next = openResult(a, 0);
        // For a direct image link, the link itself becomes the wallpaper URL.
        assertEquals(found.link, next.getStringExtra("wallpaperUrl"));
        WallpaperViewerActivity viewer = Robolectric.buildActivity(WallpaperViewerActivity.class, next).setup().get();
        waitUntil(() -> viewer.wallpaperBitmap != null);
        assertEquals(found.link, viewer.imageSourceUrl);
        // The viewer's title names the source by its host, here localhost.
        assertEquals(a.getString(R.string.source) + " localhost", viewer.binding.title.getText().toString());
    }

    @Test
    public void aPageLinkOpensTheResultImageAndAnUnreachableLinkOpensNothing() throws Exception {
        // Every .html request gets an empty HTML response; all other requests go to the stub host
        // as usual.
        host.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith(".html")
                        ? new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8") : host.dispatch(request);
            }
        });
        SearchWallpaperActivity a = openSearch().get();
        SearchResult page = result("/pages/found.html", "/img/found.png");
        SearchResult gone = result("/img/gone.png", "/img/gone.png");
        gone.link = "http://localhost:1/img/gone.png"; // nothing listens there
        deliver(a, page, gone);
        Intent next = openResult(a, 0);
        // A page link is not an image, so the viewer gets the result's title as the wallpaper and
        // the page as its source.
        assertEquals(page.title, next.getStringExtra("wallpaperUrl"));
        assertEquals(page.link, next.getStringExtra("imageSourceURL"));

        // Resolving the port-1 link fails, so the dialog closes with no activity started.
        assertNull(openResult(a, 1));
    }

    @Test
    public void nearTheEndTheNextPageLoadsAndRecreationKeepsTheResults() throws Exception {
        ActivityController<SearchWallpaperActivity> screen = openSearch();
        // The bar's second view is the style spinner.
        MaterialSpinner styles = (MaterialSpinner) screen.get().searchBarViews.second;
        ((EditText) screen.get().searchBarViews.first).setText("city");
        styles.getListView().performItemClick(null, 0, 0); // second style: Retrowave, searches again
        assertEquals("retrowave", screen.get().currentStyle);
        // recreate runs the full save-and-restore cycle of a configuration change.
        SearchWallpaperActivity a = screen.recreate().get(); // no results yet: the keyword searches again
        assertEquals("city", a.keyword);
        waitUntil(() -> a.views.emptyLayout.getVisibility() == View.VISIBLE);

        deliver(a, result("/img/a.png", "/img/a.png"), result("/img/b.png", "/img/b.png"));
        FavoritesTest.row(a.views.searchResult, 0); // the last row is in view: page 2 is asked for
        // Still 1: asking for page 2 has not yet counted it.
        assertEquals(1, a.currentPage);
        // A second scroll while page 2 is loading must not advance the page. The small loading gif
        // shows instead of the full-screen loading layout.
        new SearchScrollListener(a).onScrolled(a.views.searchResult, 0, 1); // page 2 still loading
        assertEquals(1, a.currentPage);
        assertEquals(View.VISIBLE, a.views.loadingGif.getVisibility());
        assertEquals(View.GONE, a.views.loadingLayout.getVisibility());

        // Recreated with two results: the list, keyword and style all come back without a new
        // search replacing them.
        SearchWallpaperActivity again = screen.recreate().get();
        assertEquals("city", again.keyword);
        assertEquals("retrowave", again.currentStyle);
        assertEquals(2, again.views.searchResult.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, again.views.searchResult.getVisibility());
    }
}
