/*
 * Takes a page of wallpaper entries, picks one at random and stores its URL and name on
 * MainActivity. It then has Glide load the zoomed image as a bitmap into a RandomImageTarget bound
 * to that entry. An empty page or a failed fetch shows a generic error toast.
 */
package maa.vaporwave_wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;
import java.util.Random;

import k3.i_2;

import maa.vaporwave_wallpaper.Activities.Pop;

import v2.j_2;

import yd.PageEntry;
import yd.PageListener;

/*package*/class RandomWallpaperLoader implements PageListener {

    final MainActivity activity;
    final Animation animation;

    private void openPopActivity(View v) {
        Intent intent_goleft_random = new Intent(activity, Pop.class);
        intent_goleft_random.putExtra("img", activity.imageUrl);
        intent_goleft_random.putExtra("cat", "random");
        if (activity.wallpaperName.isEmpty()) {
            intent_goleft_random.putExtra("name", "Unknown.png");
        } else {
            intent_goleft_random.putExtra("name", activity.wallpaperName);
        }
        activity.startActivity(intent_goleft_random);
    }

    @Override
    public void onSuccess(List<PageEntry> entries) {
        // An empty page has nothing to pick (Random.nextInt(0) throws) and ends as an error.
        if (entries.isEmpty()) {
            onError(null);
            return;
        }
        // nextInt(size) returns 0 to size-1, so with three entries it yields 0, 1 or 2 and any
        // entry may be picked.
        PageEntry entry = entries.get(new Random().nextInt(entries.size()));

        activity.imageUrl = entry.getImageUrl();
        activity.wallpaperName = entry.getName();

        RequestBuilder<Bitmap> requestBuilder = Glide.with(activity.getApplicationContext()).asBitmap();
        requestBuilder
                .load(activity.toZoomedImageUrl(activity.imageUrl))
                .apply(new i_2().g(j_2.a))
                .into(new RandomImageTarget(this, entry));

        // The listener is set again on each success, and it reads the activity's URL and name when
        // tapped, so it opens Pop with the latest pick.
        activity.kenBurnsView.setOnClickListener(v -> openPopActivity(v));
    }

    RandomWallpaperLoader(MainActivity mainActivity, Animation imageAnimation) {

        activity = mainActivity;
        animation = imageAnimation;
    }

    @Override
    public void onError(Exception ex) {
        // The exception is not read, so an empty page and a real failure show the same toast.
        Toast.makeText(activity.getApplicationContext(), "Something went wrong !!", Toast.LENGTH_SHORT).show();
    }
}
