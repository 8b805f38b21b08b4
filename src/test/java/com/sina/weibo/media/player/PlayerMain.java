/*
 * Shared setup and helpers for the player tests, statically imported by MusicPlayerActivityTest,
 * plus run(), which opens one player URI and prints what it shows. startHost must run first: it
 * starts ApiStub, fixes the media duration, clears player state, creates WeiboService and routes
 * binds to it. open then builds the activity, idleUntil pumps service intents and the main looper
 * until a condition holds, and player, text and liked read state back.
 */
package com.sina.weibo.media.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sina.res.R;
import com.sina.weibo.StaticInfo;
import com.sina.weibo.business.WeiboService;
import com.sina.weibo.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apistub.ApiStub;

/**
 * The start command: mvn -q test -Dtest=PlayerMain -Duri='sinaweibo://musicplayer?object_id=s100'.
 * Robolectric is the host; this class does the host's part (the API stand-in, WeiboService created
 * and bound, its intents delivered, the media device) and prints what the player shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerMain {
    /**
     * Set by startHost; idleUntil and player both use it, so neither works before startHost has
     * run.
     */
    static WeiboService service;

    /** The host's part, for a media device whose songs last durationMs */
    static ShadowMediaPlayer.MediaInfo startHost(int durationMs) throws Exception {
        // ApiStub.start returns at once after its first call, so every test calling startHost
        // reuses one server; the tests expect links on localhost:18090.
        ApiStub.start(18090);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        // Every data source gets this same info, so all songs last durationMs and any event
        // scheduled on it applies to whichever song is prepared.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> info);
        Application app = RuntimeEnvironment.getApplication();
        MusicStatusCenter.clear(); // a new process has no current audio and no playlist
        // An empty playlist keeps one test from starting with songs left by an earlier one.
        MusicPlaylistManager.getInstance().setPlaylist(app, java.util.List.of());
        service = Robolectric.setupService(WeiboService.class);
        // Makes a bindService for WeiboService from the app connect to this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeiboService.class), service.onBind(null));
        StaticInfo.setCurrentUser(new User("u1")); // sign-in is not part of this program
        return info;
    }

    static MusicPlayerActivity open(String uri) {
        // setup drives the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(MusicPlayerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    /** Delivers the intents sent to WeiboService and runs the main looper until done holds */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // At most 250 rounds with 20 ms sleeps, so a condition still false after about five
        // seconds of sleeping gives false.
        for (int i = 0; i < 250; i++) {
            Intent intent;
            // Robolectric records startService calls without running them, so each queued intent
            // is taken here and passed to onStartCommand by hand.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service.onStartCommand(intent, 0, 0);
            }
            // Runs work posted to the main looper, such as TaskExecutor results.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            // Pool threads, the HTTP server and the slow audio stream run in real time, so the
            // loop sleeps to let them progress.
            Thread.sleep(20);
        }
        return false;
    }

    static ServiceMusicPlayImpl player() {
        // The binder hands out sub-services by action string; the one for the play action is the
        // ServiceMusicPlayImpl the tests inspect.
        return (ServiceMusicPlayImpl) ((WeiboService.ServiceBinder) service.onBind(null)).getService("com.sina.musicplay.action.PLAY");
    }

    static String text(MusicPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean liked(MusicPlayerActivity activity) {
        // The like button counts as liked when its background was created from music_icon_like.
        return shadowOf(activity.findViewById(R.id.media_music_song_like).getBackground()).getCreatedFromResId() == R.drawable.music_icon_like;
    }

    @Test
    public void run() throws Exception {
        // Reads the -Duri system property, falling back to the s100 player URI.
        String uri = System.getProperty("uri", "sinaweibo://musicplayer?object_id=s100");
        startHost(200000);
        MusicPlayerActivity activity = open(uri);
        // Waits for either outcome, since an unknown id finishes the activity instead of playing.
        idleUntil(() -> activity.isFinishing() || player().isMusicPlaying());
        if (activity.isFinishing()) {
            System.out.println("The player closed: nothing to play for " + uri);
            return;
        }
        // Three seconds of looper time let the time and lyric views move before they are printed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        idleUntil(() -> activity.albumBgMask.getVisibility() == View.VISIBLE);
        System.out.println("Top bar: " + text(activity, R.id.media_music_topbar_text) + "\nTitle:  " + text(activity, R.id.song_text)
                + "\nSinger: " + text(activity, R.id.media_music_singer_text) + "\nTime:   " + text(activity, R.id.media_music_time_current)
                + " / " + text(activity, R.id.media_music_time_duration) + "\nLyric:  " + text(activity, R.id.media_music_lyric_view)
                + "\nLiked:  " + liked(activity) + "\nPrev/next shown: "
                + (activity.findViewById(R.id.media_music_player_next_btn).getVisibility() == View.VISIBLE));
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 720x1280 so it fills the bitmap of the
        // same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Native graphics mode lets draw put real pixels into the bitmap.
        root.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/player.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/player.png");
    }
}
