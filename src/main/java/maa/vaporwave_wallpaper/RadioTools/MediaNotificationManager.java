/*
 * Posts and removes the media notification that keeps RadioService in the foreground while it
 * streams. exoPlayerNotification splits a stream title at " - " and builds a
 * PlayerNotificationManager. Its adapter serves those two parts, and its listener moves the
 * service in and out of the foreground; the player is attached last. cancelNotify undoes this: it
 * leaves the foreground, stops the service's playback and clears the notification id.
 */
package maa.vaporwave_wallpaper.RadioTools;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import l.a.a.b.a;

import maa.vaporwave_wallpaper.MainActivity;
import maa.vaporwave_wallpaper.R;

public class MediaNotificationManager{

    /**
     * The same id is given to PlayerNotificationManager and to cancel, so cancelNotify removes the
     * notification posted here.
     */
    private static final int NOTIFICATION_ID = 555;
    private RadioService service;
    private NotificationManagerCompat notificationManager;
    MediaNotificationManager(RadioService service) {
        this.service = service;
        notificationManager = NotificationManagerCompat.from(service);
    }

    /**
     * stopForeground(true) also removes the foreground notification; service.stop then abandons
     * audio focus and releases the Wi-Fi lock.
     */
    void cancelNotify(){
        service.stopForeground(true);
        service.stop();
        notificationManager.cancel(NOTIFICATION_ID);

    }
    /**
     * Runs for each new stream title and builds a fresh manager each time, whose text stays fixed
     * to that title.
     */
    void exoPlayerNotification(final Context context,final SimpleExoPlayer exoPlayer,String info){
        String Title_Song;
        String title;
        try{
            Title_Song = a.c(info," - ");
            title = a.b(info," - ");
        }
        catch (Exception ex){
            // Used when the first split throws. For "Artist - Song" the separator is at index 6,
            // giving "Artist" as content text, and from index 9, "Song" as title; in "A - B - C"
            // the middle part is dropped.
            Title_Song = info.substring(0,info.indexOf(" - "));
            title = info.substring(info.lastIndexOf(" - ") + 3);
        }
        final String finalTitleSong = Title_Song;
        final String finalTitle = title;

        final PlayerNotificationManager mPlayerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
                context,
                "PRIMARY_CHANNEL_ID",
                R.string.plaza,
                NOTIFICATION_ID,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        return finalTitle;
                    }
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // NEW_TASK is needed to start an activity from the service context;
                        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of
                        // stacking another.
                        Intent intent = new Intent(service, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        return PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    @Override
                    public String getCurrentContentText(Player player) {
                        return finalTitleSong;
                    }
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        // Decoded synchronously on every request and returned directly, so the
                        // callback is never used.
                        return BitmapFactory.decodeResource(service.getResources(),
                                R.drawable.largeicon);
                    }

                    @Override
                    public String getCurrentSubText(Player player) {
                        return null;
                    }
                });
        mPlayerNotificationManager.R(false);
        mPlayerNotificationManager.J(0);
        mPlayerNotificationManager.O(0);
        mPlayerNotificationManager.I(true);
        mPlayerNotificationManager.H(0xFFBDBDBD);
        mPlayerNotificationManager.Q(true);
        mPlayerNotificationManager.N(2);
        mPlayerNotificationManager.S(true);
        mPlayerNotificationManager.T(true);
        mPlayerNotificationManager.P(R.drawable.smallwidth);
        // Ties notification life to the service: a started notification makes it foreground, a
        // user dismissal pauses the player, and the single-argument cancel shuts the service down.
        mPlayerNotificationManager.setNotificationListener(
                new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationCancelled(
                            int notificationId) {
                        service.stopSelf();
                        cancelNotify();
                    }

                    @Override
                    public void onNotificationStarted(int notificationId,
                                                      Notification notification) {
                        service.startForeground(notificationId,
                                notification);
                        mPlayerNotificationManager.I(true);
                    }
                    @Override
                    public void onNotificationCancelled(
                            int notificationId,
                            boolean dismissedByUser) {
                        // A cancel not made by the user leaves playback running.
                        if (dismissedByUser) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                    }
                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {

                    }
                });

        // Set last, so the manager starts notifying for this player with its settings and listener
        // already in place.
        mPlayerNotificationManager.setPlayer(exoPlayer);

    }
}
