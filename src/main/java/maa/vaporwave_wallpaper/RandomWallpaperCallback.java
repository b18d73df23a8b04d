/*
 * Receives the wallpaper list parsed by MainActivity, picks one entry at random and stores its URL
 * and name on the activity. Glide then decodes that URL into a BitmapTarget for the drawer header.
 * The header's click is pointed at a Pop activity built from the activity's URL and name as they
 * stand when it is tapped.
 */
package maa.vaporwave_wallpaper;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.n.j_2;
import com.bumptech.glide.s.h_2;

import java.util.List;
import java.util.Random;

import maa.vaporwave_wallpaper.Activities.Pop;
import maa.vaporwave_wallpaper.Utils.FavoriteItem;
import maa.vaporwave_wallpaper.Utils.PostsCallback;

class RandomWallpaperCallback implements PostsCallback {

    final MainActivity mainActivity;
    final Animation animation;

    RandomWallpaperCallback(MainActivity mainActivity, Animation animation) {
        this.mainActivity = mainActivity;
        this.animation = animation;
    }

    @Override
    public void onSuccess(List<FavoriteItem> items) {
        // An empty list has nothing to pick (Random.nextInt throws for a bound of 0) and ends as an
        // error.
        if (items.isEmpty()) {
            onError(null);
            return;
        }
        // nextInt(size) returns 0 to size-1, so with 5 items any index from 0 to 4 may be chosen.
        FavoriteItem item = items.get(new Random().nextInt(items.size()));
        mainActivity.imageUrl = item.getImageUrl();
        mainActivity.artistName = item.getName();

        // The URL passes through toHighResUrl before loading. Using the application context ties
        // the Glide request to the app rather than to this activity.
        Glide.with(mainActivity.getApplicationContext())
                .asBitmap()
                .load(mainActivity.toHighResUrl(mainActivity.imageUrl))
                .a(new h_2().g(j_2.a_4))
                .into(new BitmapTarget(this, item));

        // The listener is set again on every success and reads the activity's fields when tapped.
        mainActivity.headerImage.setOnClickListener(v -> launchPopActivity(v));
    }

    @Override
    public void onError(Exception e) {
        // The exception is not used and may be null, as it is when the list is empty.
        Toast.makeText(mainActivity.getApplicationContext(), "Something went wrong !!", Toast.LENGTH_SHORT).show();
    }

    private void launchPopActivity(View v) {
        Intent intent = new Intent(mainActivity, Pop.class);
        intent.putExtra("img", mainActivity.imageUrl);
        intent.putExtra("cat", "random");
        // An empty artist name is sent as "Unknown.png"; any other name is passed unchanged.
        if (mainActivity.artistName.isEmpty()) {
            intent.putExtra("name", "Unknown.png");
        } else {
            intent.putExtra("name", mainActivity.artistName);
        }
        mainActivity.startActivity(intent);
    }
}
