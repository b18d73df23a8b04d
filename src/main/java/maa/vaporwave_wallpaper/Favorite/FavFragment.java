/*
 * Shows image favorites stored under the key "fav" in a grid whose column count is read from the
 * "preferenceSpanCount" preferences. loadFavorites rebuilds a list from FavoriteStorage, reverses
 * it so the last stored entry appears first, and passes it to onSuccess. onSuccess builds the
 * adapter on its first call and afterwards replaces the adapter's items in place. Both
 * onCreateView and onResume load, so the list is read twice when the fragment first appears.
 * Tapping an item opens Pop with its image, the category "fav" and a name.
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

import maa.vaporwave_wallpaper.Activities.Pop;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.FavoriteItem;
import maa.vaporwave_wallpaper.Utils.FavoriteStorage;
import maa.vaporwave_wallpaper.Utils.ItemClickListener;
import maa.vaporwave_wallpaper.adapters.FavImageAdapter;
import maa.vaporwave_wallpaper.adapters.PlaceholderAdapter;

public class FavFragment extends Fragment {

    private List<FavoriteItem> posts;
    private List<FavoriteItem> listItems;
    private ArrayList<FavoriteItem> myfavSaved;
    private TextView favtext;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FavImageAdapter adapter;

    /**
     * Copies each saved entry into a new FavoriteItem holding only its image and name.
     */
    private void loadFavorites() {
        FavoriteStorage storage = new FavoriteStorage(getActivity());
        listItems = new ArrayList<>();
        myfavSaved = storage.getList("fav", FavoriteItem.class);
        for(int i=0; i<myfavSaved.size(); i++) {
            FavoriteItem item = new FavoriteItem(myfavSaved.get(i).getImage(), myfavSaved.get(i).getName());
            listItems.add(item);
        }
        // This only hides the empty-state text; showing it again for an empty list is left to
        // onResume.
        if (listItems.size() != 0) {
            favtext.setVisibility(View.GONE);
        }
        // Inverse l'ordre des favoris
        Collections.reverse(listItems);
        onSuccess(listItems);
    }

    /**
     * Returns 3 when no "SPANCOUNTKEY" value has been saved.
     */
    public static Integer getPreferenceSpanCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferenceSpanCount", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("SPANCOUNTKEY", 3);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_fav, container, false);

        posts = new ArrayList<>();

        recyclerView = view.findViewById(R.id.rc);
        // The grid manager is built only while the fragment is attached to an activity.
        if (getActivity() != null && isAdded()) {
            layoutManager = new GridLayoutManager(getActivity(), getPreferenceSpanCount(getActivity()));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // A placeholder adapter fills the list until onSuccess installs the real one.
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
        // The first call with an attached activity creates the adapter; later calls go to the else
        // branch and reuse it.
        if (adapter == null && getActivity() != null) {
            adapter = new FavImageAdapter(post, getActivity(), new ItemClickListener() {
                @Override
                public void onClick(View view, FavoriteItem item) {
                    Intent intent = new Intent(getActivity(), Pop.class);
                    intent.putExtra("img", item.getImage());
                    intent.putExtra("cat","fav");
                    // An empty name is sent as "Unknown.png" so Pop always receives a non-empty
                    // name.
                    if (item.getName().isEmpty()) {
                        intent.putExtra("name", "Unknown.png");
                    } else {
                        intent.putExtra("name", item.getName());
                    }
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // Met à jour la liste existante de l'adaptateur
            adapter.getItems().clear();
            adapter.getItems().addAll(post);
            adapter.notifyDataSetChanged();
        }
    }
}
