/*
 * Searches the web for wallpaper images by keyword and style and lists them in a three-column
 * grid. startSearch reads and trims the search box, clears any shown results and resets the paging
 * fields; loadSearchResults then builds a SearchQuery and runs ImageSearcher.search for the
 * current page and style on a background executor, handing the outcome to WallpaperLoadCallback on
 * the main executor. The spinner, the box's editor action and the grid's scrolling are handled by
 * listener classes that receive this activity. onSaveInstanceState stores keyword, style, page,
 * grid position and a copy of the results, and onCreate either restores them or reruns the search.
 * onSearchRequest runs a background task for one result entry behind a loading dialog.
 */
package maa.vaporwave_wallpaper.ui.activities;

import app.adapters.SearchResultAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.common.ActivityUtils;

import bindings.ViewPair;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jaredrummler.materialspinner.MaterialSpinner;

import app.scheduling.DelayedTask;

import app.input.ActionDispatcher;
import app.input.WallpaperHolder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Locale;

import layouts.EmptyStateBinding;

import app.viewer.LoadRetryCallback;
import app.viewer.SearchEditorActionListener;
import app.viewer.SearchFocusRunnable;
import app.viewer.SearchScrollListener;
import app.viewer.SearchSpinnerListener;
import app.viewer.WallpaperLoadCallback;

import maa.vaporwave_wallpaper.R;

import pl.droidsonroids.gif.GifImageView;

import screens.SearchViews;

import app.search.ImageSearcher;
import app.search.SearchQuery;
import app.search.SearchResult;

import adsutils.AdsChecker;

import app.storage.StorageUtils;

import app.sources.TaskSource;
import app.tasks.TaskBuilder;

public class SearchWallpaperActivity extends AppCompatActivity {

    public static final int REQUEST_NONE = 0;
    public SearchViews views;
    public EmptyStateBinding resultViews;

    /**
     * first holds the search EditText and second the style MaterialSpinner, as the casts below
     * rely on.
     */
    public ViewPair searchBarViews;
    /**
     * Null until a restore with saved results creates it in onCreate; startSearch and
     * onSaveInstanceState both check for null.
     */
    public SearchResultAdapter resultAdapter;
    public WallpaperHolder searchLoader;

    /**
     * Paging state. startSearch resets the first three fields. firstPage decides whether a load
     * shows the full loading layout or only the top progress bar. loadingPage is true while a page
     * is being fetched, so scrolling asks for no further page until it arrives.
     */
    public int currentPage = 0;
    public boolean firstPage = true;
    public boolean hasMorePages = true;
    public boolean loadingPage = false;

    /**
     * Empty until a search is made or restored; an empty keyword on restore means nothing is
     * reloaded.
     */
    public String keyword = "";
    /**
     * Style passed to each page load; its default here and the restore fallback are both
     * vaporwave.
     */
    public String currentStyle = "vaporwave";
    /**
     * Entries shown in the style spinner, in this order.
     */
    public final String[] styles = new String[]{"Vaporwave", "Retrowave", "Aesthetic", "Anime", "Pixel art"};

    /**
     * A second holder, built on the activity itself, whose dialog onSearchRequest shows and
     * onDestroy dismisses if it is still showing.
     */
    public WallpaperHolder progressDialog;
    /**
     * Three columns; its scroll state is written on save and reapplied after restore.
     */
    public GridLayoutManager layoutManager;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_search, null, false);

        // Look up the required views; the first missing one is reported
        int missingId;
        // missingId holds the id being checked, and a break jumps to the exception after the
        // block; reaching the end of the block returns instead.
        lookup:
        {
            missingId = R.id.container;
            if (ViewBindings.findChildViewById(root, R.id.container) == null) {
                break lookup;
            }
            // Cast only after the container check passes; the top view must be a RelativeLayout.
            RelativeLayout rootLayout = (RelativeLayout) root;
            missingId = R.id.loadingLayoutWrapper;
            RelativeLayout loadingLayout = ViewBindings.findChildViewById(root, R.id.loadingLayoutWrapper);
            if (loadingLayout == null) {
                break lookup;
            }
            missingId = R.id.logo;
            if (ViewBindings.findChildViewById(root, R.id.logo) == null) {
                break lookup;
            }
            missingId = R.id.resultLayoutWrapper;
            RelativeLayout resultLayout = ViewBindings.findChildViewById(root, R.id.resultLayoutWrapper);
            if (resultLayout == null) {
                break lookup;
            }
            missingId = R.id.searchLayoutWrapper;
            RelativeLayout searchLayout = ViewBindings.findChildViewById(root, R.id.searchLayoutWrapper);
            if (searchLayout == null) {
                break lookup;
            }
            missingId = R.id.searchResult;
            RecyclerView searchResult = ViewBindings.findChildViewById(root, R.id.searchResult);
            if (searchResult == null) {
                break lookup;
            }
            missingId = R.id.title;
            TextView title = ViewBindings.findChildViewById(root, R.id.title);
            if (title == null) {
                break lookup;
            }
            missingId = R.id.toolBar;
            if (ViewBindings.findChildViewById(root, R.id.toolBar) == null) {
                break lookup;
            }
            missingId = R.id.topIndeterminateProgressBar;
            GifImageView topProgressBar = ViewBindings.findChildViewById(root, R.id.topIndeterminateProgressBar);
            if (topProgressBar == null) {
                break lookup;
            }

            views = new SearchViews(rootLayout, loadingLayout, resultLayout, searchLayout, searchResult, title, topProgressBar);
            setContentView(rootLayout);
            ActivityUtils.afterSetContent(this);
            // Grid with three spans, created with the application context before the RecyclerView
            // is given it below.
            layoutManager = new GridLayoutManager(getApplicationContext(), 3);

            // Loading layout, search bar and result layout
            searchLoader = WallpaperHolder.bindLoadingView(views.loadingLayout);
            View searchBarLayout = views.searchLayout;
            int missingBarId;
            // A second labeled lookup inside the search bar layout, with its own id variable and
            // exception, so a missing bar view is named through that layout's resources.
            searchBarLookup:
            {
                missingBarId = R.id.labelLayout;
                if (ViewBindings.findChildViewById(searchBarLayout, R.id.labelLayout) == null) {
                    break searchBarLookup;
                }
                missingBarId = R.id.searchBar;
                EditText searchBar = ViewBindings.findChildViewById(searchBarLayout, R.id.searchBar);
                if (searchBar == null) {
                    break searchBarLookup;
                }
                missingBarId = R.id.stylesList;
                MaterialSpinner stylesList = ViewBindings.findChildViewById(searchBarLayout, R.id.stylesList);
                if (stylesList == null) {
                    break searchBarLookup;
                }
                searchBarViews = new ViewPair(searchBar, stylesList, 29);
                // Bound from the empty layout, which each page load hides and a restore with
                // results also hides.
                resultViews = EmptyStateBinding.bind(views.emptyLayout);

                // Title font and result grid
                views.title.setTypeface(AdsChecker.getTypeface(getApplicationContext()));
                views.searchResult.setLayoutManager(layoutManager);

                // Search Bar : Search box & Spinner
                ((MaterialSpinner) searchBarViews.second).setItems(styles);
                ((MaterialSpinner) searchBarViews.second).setTypeface(AdsChecker.getTypeface(getApplicationContext()));
                ((MaterialSpinner) searchBarViews.second).setOnItemSelectedListener(new SearchSpinnerListener(this));

                // Post the delayed search bar task after 500 ms
                new Handler().postDelayed(new SearchFocusRunnable(this, 0), 500);

                progressDialog = new WallpaperHolder(this);

                // Restores only on recreation; each default matches the field's initial value.
                if (savedInstanceState != null) {
                    keyword = savedInstanceState.getString("keyword", "");
                    currentStyle = savedInstanceState.getString("currentStyle", "vaporwave");
                    currentPage = savedInstanceState.getInt("currentPage", 0);

                    Parcelable savedLayoutState = savedInstanceState.getParcelable("layoutManagerState");

                    // Null when the previous instance had no adapter, since onSaveInstanceState
                    // stores results only then.
                    ArrayList<SearchResult> savedResults = (ArrayList<SearchResult>) savedInstanceState.getSerializable("searchResults");

                    if (savedResults != null && !savedResults.isEmpty()) {
                        resultAdapter = new SearchResultAdapter(savedResults, getApplicationContext(), new SearchSpinnerListener(this));

                        views.searchResult.setAdapter(resultAdapter);
                        views.searchResult.setVisibility(View.VISIBLE);
                        views.emptyLayout.setVisibility(View.GONE);

                        if (savedLayoutState != null) {
                            // Posted to the RecyclerView so DelayedTask gets the saved layout
                            // state only after onCreate returns, with the adapter already set.
                            views.searchResult.post(new DelayedTask(this, savedLayoutState, 23));
                        }

                        // Marks later loads as further pages, so they show the top progress bar
                        // instead of the full loading layout; hasMorePages and loadingPage keep
                        // their defaults.
                        firstPage = false;
                    } else if (!keyword.isEmpty()) {
                        // If we have a keyword but no results, reload the first page. startSearch
                        // reads the box, whose own saved text is restored only after onCreate.
                        ((EditText) searchBarViews.first).setText(keyword);
                        startSearch();
                    }
                }

                // Search bar action listeners
                ((EditText) searchBarViews.first).setOnEditorActionListener(new SearchEditorActionListener(this));

                // Scroll listener
                views.searchResult.addOnScrollListener(new SearchScrollListener(this));
                return;
            }
            String resourceName = searchBarLayout.getResources().getResourceName(missingBarId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Reads the box rather than the keyword field, so typed text wins. Example: Neon with spaces
     * around it becomes keyword Neon and the query sends neon; a box of only spaces trims to
     * empty, shakes the box and loads nothing.
     */
    public final void startSearch() {
        keyword = (((EditText) searchBarViews.first).getText()
                .toString())
                .trim();
        if (keyword.isEmpty()) {
            YoYo.with(Techniques.Shake).playOn((EditText) searchBarViews.first);
            return;
        }

        // Old results are cleared in place so the grid empties at once; this needs results to be a
        // mutable list.
        if (resultAdapter != null) {
            resultAdapter.results.clear();
            resultAdapter.notifyDataSetChanged();
        }

        // Reset so the new keyword starts at page 0 with the full loading layout;
        // loadSearchResults then sets loadingPage.
        currentPage = 0;
        firstPage = true;
        hasMorePages = true;
        loadSearchResults();
    }

    /**
     * Static so callbacks can pass the activity. It requires onCreate to have set progressDialog.
     * The dialog is shown before the background task starts.
     */
    public static void onSearchRequest(SearchWallpaperActivity target, SearchResult entry) {
        target.progressDialog.showLoadingDialog(R.string.processing_wallpaper, R.string.just_a_moment);
        target.progressDialog.setDrawableResource(R.drawable.ic_search);

        // The result entry is wrapped as the task's work; the outcome goes, together with the
        // entry, to LoadRetryCallback on the main executor.
        ActionDispatcher dispatcher = new ActionDispatcher(entry, 22);

        TaskBuilder builder = new TaskBuilder(dispatcher);
        builder.workScheduler = StorageUtils.backgroundExecutor();
        builder.resultScheduler = StorageUtils.mainExecutor();
        builder.execute(new LoadRetryCallback(target, entry));
    }

    public final void loadSearchResults() {
        loadingPage = true;
        // The empty layout is hidden for every load, first page or not.
        views.emptyLayout.setVisibility(View.GONE);

        // Top progress bar for further pages, full loading layout for the first one
        if (!firstPage) {
            views.loadingGif.setFreezesAnimation(true);
            views.loadingGif.setVisibility(View.VISIBLE);
        } else {
            views.loadingLayout.setVisibility(View.VISIBLE);
        }

        Context context = getApplicationContext();

        // The values that reach the search are the last ones set: text is the keyword in lower
        // case, searchType is 2, safeSearch is true and the locale is the device's configured one.
        SearchQuery query = new SearchQuery();
        query.text = "";
        query.searchType = 1;
        query.safeSearch = true;
        query.locale = Locale.ENGLISH;

        query.locale = context.getResources().getConfiguration().locale;

        query.safeSearch = true;

        // toLowerCase without an argument uses the JVM default locale.
        query.text = keyword.toLowerCase();
        query.searchType = 2;

        // The job runs the web search for the current page and style on the work scheduler.
        int page = currentPage;
        // Copied to locals because the lambda needs effectively final values, and so a later
        // change to currentPage or currentStyle cannot alter a job already queued.
        String style = currentStyle;
        // Any Exception from the search goes to onError instead of escaping the worker, so the
        // callback receives the failure.
        TaskSource task = emitter -> {
            try {
                emitter.onSuccess(ImageSearcher.search(context, query, page, style));
            } catch (Exception e) {
                emitter.onError(e);
            }
        };
        TaskBuilder builder = new TaskBuilder(task);
        builder.workScheduler = StorageUtils.backgroundExecutor();
        builder.resultScheduler = StorageUtils.mainExecutor();
        // The work runs on the background executor and WallpaperLoadCallback receives the result
        // on the main executor.
        builder.execute(new WallpaperLoadCallback(this, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Dismisses only a dialog still showing; the null check covers an onCreate that threw
        // before progressDialog was set.
        if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismissLoadingDialog();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save search state
        outState.putString("keyword", keyword);
        outState.putString("currentStyle", currentStyle);
        outState.putInt("currentPage", currentPage);
        // Saves the grid's scroll position, which onCreate reapplies through DelayedTask only when
        // results were also saved.
        outState.putParcelable("layoutManagerState", layoutManager.onSaveInstanceState());

        if (resultAdapter != null && resultAdapter.results != null) {
            // Copied into an ArrayList so putSerializable gets a Serializable snapshot; each
            // SearchResult in it must itself be serializable.
            ArrayList<SearchResult> resultsCopy = new ArrayList<>(resultAdapter.results);
            outState.putSerializable("searchResults", resultsCopy);
        }
    }

}
