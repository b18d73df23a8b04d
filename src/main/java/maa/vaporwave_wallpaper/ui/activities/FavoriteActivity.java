/*
 * Shows the user's saved favorites one category at a time. onCreate inflates the layout, checks
 * that every required view exists, and wraps the four category buttons. Each button gets a
 * FavoriteSortClickListener with its own number, and the fourth button is then tapped so a list
 * loads at start. selectCategory resets the button animations, presses the chosen button, records
 * the category and calls loadFavorites. loadFavorites reads FavoritesStore, installs a new layout
 * manager and adapter, and shows the empty-state wrapper when nothing is stored. A FavoriteHolder
 * is set as the ActivityTracker callback for the activity's lifetime and is cleared in onDestroy.
 */
package maa.vaporwave_wallpaper.ui.activities;

import layouts.EmptyStateBinding;

import listeners.FavoriteItemClickListener;

import adsutils.AdsChecker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FavoriteSongAdapter;
import app.adapters.MediaAdapter;
import app.viewer.FavoriteHolder;
import app.viewer.FavoriteSortClickListener;

import com.blankj.utilcode.util.StringUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.common.ActivityUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import layout.bindings.ButtonGroupBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoriteItem;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;

import model.RemoteMedia;

import app.state.ActivityTracker;

import bindings.FavoriteViews;

public class FavoriteActivity extends AppCompatActivity {

    public Context appContext;
    public FavoriteViews views;
    public ButtonGroupBinding categoryButtons;
    /**
     * Category last passed to selectCategory. It starts at 1 before any button has been chosen.
     */
    public int currentCategory = 1;
    public EmptyStateBinding emptyState;
    /**
     * Adapter from the most recent non-radio load. It is replaced on each such load and left as it
     * was when type 4 loads.
     */
    public MediaAdapter adapter;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so views inflated
        // later pass through its inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate and paired with afterSetContent after setContentView, so
        // keep both calls in these positions.
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root is attached only by setContentView below.
        View root = getLayoutInflater().inflate(R.layout.activity_favorite, null, false);
        // Each lookup fails fast with a NullPointerException naming the missing ID. The container,
        // logo, toolBar and progress bar are only checked for presence and are not kept.
        if (ViewBindings.findChildViewById(root, R.id.container) == null) {
            throw missingView(root, R.id.container);
        }
        // The cast assumes the layout's root element is a RelativeLayout; any other root throws
        // ClassCastException here.
        RelativeLayout rootLayout = (RelativeLayout) root;
        if (ViewBindings.findChildViewById(root, R.id.logo) == null) {
            throw missingView(root, R.id.logo);
        }
        RelativeLayout resultLayoutWrapper = ViewBindings.findChildViewById(root, R.id.resultLayoutWrapper);
        if (resultLayoutWrapper == null) {
            throw missingView(root, R.id.resultLayoutWrapper);
        }
        TextView title = ViewBindings.findChildViewById(root, R.id.title);
        if (title == null) {
            throw missingView(root, R.id.title);
        }
        if (ViewBindings.findChildViewById(root, R.id.toolBar) == null) {
            throw missingView(root, R.id.toolBar);
        }
        if (ViewBindings.findChildViewById(root, R.id.topIndeterminateProgressBar) == null) {
            throw missingView(root, R.id.topIndeterminateProgressBar);
        }
        LinearLayout categoriesWrapper = ViewBindings.findChildViewById(root, R.id.wallpapersCategoriesLayoutWrapper);
        if (categoriesWrapper == null) {
            throw missingView(root, R.id.wallpapersCategoriesLayoutWrapper);
        }
        RecyclerView wallpapersList = ViewBindings.findChildViewById(root, R.id.wallpapersList);
        if (wallpapersList == null) {
            throw missingView(root, R.id.wallpapersList);
        }
        FavoriteViews binding = new FavoriteViews();
        binding.resultLayoutWrapper = resultLayoutWrapper;
        binding.title = title;
        binding.categoriesWrapper = categoriesWrapper;
        binding.wallpapersList = wallpapersList;
        views = binding;
        setContentView(rootLayout);
        ActivityUtils.afterSetContent(this);

        appContext = getApplicationContext();

        // The category buttons live inside the categories wrapper layout
        View categoriesLayout = views.categoriesWrapper;
        // The same checks run inside the categories wrapper. HSStickersItems is only checked,
        // while the four category buttons are kept.
        if (ViewBindings.findChildViewById(categoriesLayout, R.id.HSStickersItems) == null) {
            throw missingView(categoriesLayout, R.id.HSStickersItems);
        }
        HorizontalImageTextButton gifsButton = ViewBindings.findChildViewById(categoriesLayout, R.id.gifsCategory);
        if (gifsButton == null) {
            throw missingView(categoriesLayout, R.id.gifsCategory);
        }
        HorizontalImageTextButton liveWallpaperButton = ViewBindings.findChildViewById(categoriesLayout, R.id.liveWallpaperCategory);
        if (liveWallpaperButton == null) {
            throw missingView(categoriesLayout, R.id.liveWallpaperCategory);
        }
        HorizontalImageTextButton radioButton = ViewBindings.findChildViewById(categoriesLayout, R.id.radioCategory);
        if (radioButton == null) {
            throw missingView(categoriesLayout, R.id.radioCategory);
        }
        HorizontalImageTextButton wallpaperButton = ViewBindings.findChildViewById(categoriesLayout, R.id.wallpaperCategory);
        if (wallpaperButton == null) {
            throw missingView(categoriesLayout, R.id.wallpaperCategory);
        }
        categoryButtons = new ButtonGroupBinding(gifsButton, liveWallpaperButton, radioButton, wallpaperButton);
        // The empty-state binding is bound to the result wrapper whose visibility loadFavorites
        // toggles, so its text appears only when a list is empty.
        emptyState = EmptyStateBinding.bind(views.resultLayoutWrapper);
        ((TextView) views.title).setTypeface(AdsChecker.getTypeface(appContext));
        ((RecyclerView) views.wallpapersList).setLayoutManager(new GridLayoutManager(appContext, 3));

        // The empty-state text is set once here and shared by every category, including the radio
        // list.
        emptyState.content.setText(StringUtils.getString(R.string.no_favorite_wallpapers_found));

        // Registers a FavoriteHolder globally; onDestroy clears it again, so the tracker stops
        // pointing at this activity.
        ActivityTracker.getInstance().callback = new FavoriteHolder(this);

        // The buttons are not wired in order: fourth gets 0, second gets 1, first gets 2 and third
        // gets 3.
        categoryButtons.fourthButton.setOnClickListener(new FavoriteSortClickListener(this, 0));
        categoryButtons.secondButton.setOnClickListener(new FavoriteSortClickListener(this, 1));
        categoryButtons.firstButton.setOnClickListener(new FavoriteSortClickListener(this, 2));
        categoryButtons.thirdButton.setOnClickListener(new FavoriteSortClickListener(this, 3));

        // Fires the fourth button's listener once so a list shows without user input. This relies
        // on the listeners having been set just above.
        categoryButtons.fourthButton.performClick();
    }

    /**
     * Builds the exception rather than throwing it, so callers write throw missingView(...) and
     * the compiler sees the branch end. The message carries the full resource name looked up from
     * the ID.
     */
    private static NullPointerException missingView(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Every button is released first and only then is the chosen one pressed, so exactly one
     * appears pressed. Example: choosing category 3 releases all four buttons, presses this one,
     * stores 3 and loads the type 3 favorites.
     */
    public final void selectCategory(HorizontalImageTextButton button, int category) {
        resetButtonAnimations();
        button.animatePress(true);
        currentCategory = category;
        loadFavorites(category);
    }

    /**
     * Type 4 is read as radio songs and shown in a one-column list through a FavoriteSongAdapter.
     * Any other type is read as FavoriteItem entries, mapped to RemoteMedia and shown through a
     * MediaAdapter.
     */
    public final void loadFavorites(int favoriteType) {
        List<RemoteMedia> songs;

        if (favoriteType == 4) {
            ArrayList savedSongs = FavoritesStore.getRadioSongs(appContext);
            // Reverses, in place, the order the store returned before the list is shown.
            Collections.reverse(savedSongs);
            // An empty list shows the empty-state wrapper; otherwise the wrapper is hidden.
            if (savedSongs.isEmpty()) {
                views.resultLayoutWrapper.setVisibility(View.VISIBLE);
            } else {
                views.resultLayoutWrapper.setVisibility(View.GONE);
            }
            FavoriteSongAdapter favoriteSongAdapter = new FavoriteSongAdapter(appContext, savedSongs, new FavoriteHolder(this));
            ((RecyclerView) views.wallpapersList).setLayoutManager(new GridLayoutManager(appContext, 1));
            ((RecyclerView) views.wallpapersList).setAdapter(favoriteSongAdapter);
        } else {
            List<FavoriteItem> list = FavoritesStore.getFavorites(appContext, favoriteType);
            songs = new ArrayList<>();
            for (FavoriteItem f : list) {
                // Each FavoriteItem becomes a RemoteMedia built from its key and label.
                songs.add(new RemoteMedia(f.key, f.label));
            }
            Collections.reverse(songs);
            if (songs.isEmpty()) {
                views.resultLayoutWrapper.setVisibility(View.VISIBLE);
            } else {
                views.resultLayoutWrapper.setVisibility(View.GONE);
            }
            // Fades the list in on each non-radio load; the radio branch skips this.
            YoYo.with(Techniques.FadeIn).playOn(views.wallpapersList);
            // Type 3 is treated as GIFs, which means one column and gif mode for both the adapter
            // and the click listener. For example, type 1 gives three columns with gif false.
            final boolean gif = favoriteType == 3;
            final int spanCount = gif ? 1 : 3;
            ((RecyclerView) views.wallpapersList).setLayoutManager(new GridLayoutManager(appContext, spanCount));
            // A new adapter is built on every load, so the previous list is dropped rather than
            // updated.
            adapter = new MediaAdapter(appContext, new FavoriteItemClickListener(this, gif), gif, false);
            ((RecyclerView) views.wallpapersList).setAdapter(adapter);
            adapter.submitList(songs);
        }
    }

    /**
     * Releases all four buttons and is always called before one of them is pressed.
     */
    private void resetButtonAnimations() {
        categoryButtons.fourthButton.animateRelease();
        categoryButtons.secondButton.animateRelease();
        categoryButtons.firstButton.animateRelease();
        categoryButtons.thirdButton.animateRelease();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the callback set in onCreate so it does not outlive this activity.
        ActivityTracker.getInstance().callback = null;
    }
}
