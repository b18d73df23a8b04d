/*
 * Shows GIF favorites stored under the FAVGIF key ("favgif") in a one-column grid. loadFavorites
 * copies each stored entry's image and name, reverses the list so the last stored entry comes
 * first, and passes it to onSuccess. onSuccess creates a FavGifAdapter on its first call and later
 * clears and refills that adapter's items. Both onCreateView and onResume load, so opening the
 * fragment reads storage twice. Tapping an item opens PopforGif with only the image under "img".
 */
package maa.vaporwave_wallpaper.Favorite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import maa.vaporwave_wallpaper.Activities.PopforGif;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.FavoriteItem;
import maa.vaporwave_wallpaper.Utils.FavoriteStorage;
import maa.vaporwave_wallpaper.Utils.ItemClickListener;
import maa.vaporwave_wallpaper.adapters.FavGifAdapter;
import maa.vaporwave_wallpaper.adapters.PlaceholderAdapter;

public class FavFragmentGif extends Fragment {

    public static final String IMG = "img";
    public static final String FAVGIF = "favgif";
    RecyclerView.LayoutManager layoutManager;
    List<FavoriteItem> posts;
    List<FavoriteItem> listItems;
    ArrayList<FavoriteItem> myfavSaved;
    TextView favtext;
    private RecyclerView recyclerView;
    private FavGifAdapter adapter;

    /**
     * Rebuilds listItems from scratch on each call, so repeated loads never stack entries.
     */
    private void loadFavorites() {
        FavoriteStorage storage = new FavoriteStorage(getActivity());
        listItems = new ArrayList<>();
        myfavSaved = storage.getList(FAVGIF, FavoriteItem.class);
        for(int i = 0; i < myfavSaved.size(); i++) {
            FavoriteItem item = new FavoriteItem(myfavSaved.get(i).getImage(), myfavSaved.get(i).getName());
            listItems.add(item);
        }
        // This only hides the empty-state text; onResume is what shows it again when the list is
        // empty.
        if (listItems.size() != 0) {
            favtext.setVisibility(View.GONE);
        }
        // Inverse l'ordre des favoris
        Collections.reverse(listItems);
        onSuccess(listItems);
    }

    /**
     * Returns false when "SAVEMODETKEY" has never been saved.
     */
    private boolean getPreferenceSaveMode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferenceSaveMode", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("SAVEMODETKEY", false);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_fav_fragment_gif, container, false);
        posts = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rc);
        // One column, so each GIF takes a full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager = gridLayoutManager;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new PlaceholderAdapter());
        favtext = view.findViewById(R.id.favtext);
        // Must run after favtext is found, because loadFavorites may hide it.
        loadFavorites();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFavorites();
        if (listItems.size() == 0){
            favtext.setVisibility(View.VISIBLE);
        }
    }

    public void onSuccess(List<FavoriteItem> post) {
        if (adapter == null && getActivity() != null) {
            // The save-mode flag is read once, when the adapter is created; a later change to it
            // is not passed to this existing adapter.
            adapter = new FavGifAdapter(post, getActivity(), new ItemClickListener() {
                @Override
                public void onClick(View view, FavoriteItem item) {
                    Intent intent = new Intent(getActivity(), PopforGif.class);
                    intent.putExtra("img", item.getImage());
                    startActivity(intent);
                }
            }, getPreferenceSaveMode(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            // Met à jour la liste existante de l'adaptateur
            adapter.getItems().clear();
            adapter.getItems().addAll(post);
            adapter.notifyDataSetChanged();
        }
    }
}
