/*
 * Shows ringtone favorites stored under the FAVRINGTONES key ("favringtones") in a one-column
 * list. loadFavorites rebuilds the list from FavoriteStorage, reverses it so the last stored entry
 * is shown first, and hands it to onSuccess. onSuccess creates the adapter once and afterwards
 * refills its items. onCreateView and onResume both load, so the first display reads storage
 * twice. Tapping an entry calls openRingtone, which opens PopForRingtone with the item's image and
 * name.
 */
package maa.vaporwave_wallpaper.Favorite;

import android.content.Intent;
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

import maa.vaporwave_wallpaper.Activities.PopForRingtone;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.FavoriteItem;
import maa.vaporwave_wallpaper.Utils.FavoriteStorage;
import maa.vaporwave_wallpaper.adapters.FavRingtoneAdapter;
import maa.vaporwave_wallpaper.adapters.PlaceholderAdapter;

public class FavFragmentRingtones extends Fragment {

    public static final String NAME = "name";
    public static final String IMG = "img";
    public static final String FAVRINGTONES = "favringtones";
    RecyclerView.LayoutManager layoutManager;
    List<FavoriteItem> posts;
    List<FavoriteItem> listItems;
    ArrayList<FavoriteItem> myfavSaved;
    TextView favtext;
    private RecyclerView recyclerView;
    private FavRingtoneAdapter adapter;

    /**
     * Each entry is copied into a new FavoriteItem with only image and name, so any other stored
     * fields are left out.
     */
    private void loadFavorites() {
        FavoriteStorage storage = new FavoriteStorage(getActivity());
        listItems = new ArrayList<>();
        myfavSaved = storage.getList(FAVRINGTONES, FavoriteItem.class);
        for(int i = 0; i < myfavSaved.size(); i++) {
            FavoriteItem item = new FavoriteItem(myfavSaved.get(i).getImage(), myfavSaved.get(i).getName());
            listItems.add(item);
        }
        // Only hides the empty-state text; onResume shows it again when the list is empty.
        if (listItems.size() != 0) {
            favtext.setVisibility(View.GONE);
        }
        // Inverse l'ordre des favoris
        Collections.reverse(listItems);
        onSuccess(listItems);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_fav_fragment_ringtones, container, false);

        posts = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rc);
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
        // The adapter is built once, on the first call made while the fragment is attached; later
        // calls refill it.
        if (adapter == null && getActivity() != null) {
            adapter = new FavRingtoneAdapter(post, getActivity(), (view, item) -> openRingtone(view, item));
            recyclerView.setAdapter(adapter);
        } else {
            // Met à jour la liste existante de l'adaptateur
            adapter.getItems().clear();
            adapter.getItems().addAll(post);
            adapter.notifyDataSetChanged();
        }
    }

    private void openRingtone(View view, FavoriteItem item) {
        Intent intent = new Intent(getActivity(), PopForRingtone.class);
        // The image goes under IMG ("img") and the name under "name", the keys PopForRingtone
        // reads.
        intent.putExtra(IMG, item.getImage());
        intent.putExtra("name", item.getName());
        startActivity(intent);
    }
}
