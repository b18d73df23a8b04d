/*
 * Activity listing favorite songs stored under the key "favsong" in a one-column list.
 * loadFavorites reads them with getSongList, copies artist, title, cover and link into new
 * SongItems, reverses the list so the last stored song comes first, and passes it to onSuccess.
 * onSuccess creates the adapter once and afterwards refills its items. onCreate and onResume both
 * load, so the first display reads storage twice. Tapping a song copies "artist - title" to the
 * clipboard.
 */
package maa.vaporwave_wallpaper.Favorite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.FavoriteStorage;
import maa.vaporwave_wallpaper.Utils.SongItem;
import maa.vaporwave_wallpaper.adapters.FavSongAdapter;
import maa.vaporwave_wallpaper.adapters.PlaceholderAdapter;
import maa.vaporwave_wallpaper.adapters.SongClickListener;

public class FavoriteSong extends AppCompatActivity {

    RecyclerView.LayoutManager layoutManager;
    List<SongItem> listItems;
    ArrayList<SongItem> myfavSaved;
    TextView favtext;
    private RecyclerView recyclerView;
    private FavSongAdapter adapter;

    private void loadFavorites() {
        FavoriteStorage storage = new FavoriteStorage(getApplicationContext());
        listItems = new ArrayList<>();
        // Songs use getSongList and SongItem instead of the FavoriteItem list used for images,
        // GIFs and ringtones.
        myfavSaved = storage.getSongList("favsong", SongItem.class);

        for(int i = 0; i < myfavSaved.size(); i++) {
            SongItem item = new SongItem(myfavSaved.get(i).getArtist(), myfavSaved.get(i).getTitle(), myfavSaved.get(i).getCover(), myfavSaved.get(i).getLink());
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

    // Wraps the base context before attaching it
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa);

        recyclerView = findViewById(R.id.rc);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        layoutManager = gridLayoutManager;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new PlaceholderAdapter());

        favtext = findViewById(R.id.favtext);

        // Must run after favtext is found, because loadFavorites may hide it.
        loadFavorites();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFavorites();
        if (listItems.size() == 0){
            favtext.setVisibility(View.VISIBLE);
        }
    }

    public void onSuccess(List<SongItem> post) {
        // No attachment check is needed here because an activity is its own context. The first
        // call creates the adapter and later calls refill it.
        if (adapter == null) {
            adapter = new FavSongAdapter(post, getApplicationContext(), new SongClickListener() {
                @Override
                public void onClick(View view, SongItem song) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // For a song with artist "A" and title "B", the clipboard receives "A - B"
                    // under the label "song infos".
                    ClipData clip = ClipData.newPlainText("song infos", song.getArtist()+" - "+song.getTitle());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(FavoriteSong.this, "Song Infos Copied", Toast.LENGTH_SHORT).show();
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
