package com.sina.weibo.media.player;

import static com.sina.weibo.media.player.PlayerMain.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import com.sina.res.R;
import com.sina.weibo.StaticInfo;
import com.sina.weibo.api.WeiboController;
import com.sina.weibo.media.player.lyric.Lyric;
import com.sina.weibo.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    /**
     * Kept from setUp so a test can schedule player events on the media info that every song uses.
     */
    ShadowMediaPlayer.MediaInfo info;

    @Before
    public void setUp() throws Exception {
        info = startHost(200000);
    }

    MusicPlayerActivity play(String id) throws Exception {
        MusicPlayerActivity activity = open("sinaweibo://musicplayer?object_id=" + id);
        // Fails the test if the service's player still is not playing when idleUntil's rounds run
        // out.
        assertTrue(idleUntil(() -> player().isMusicPlaying()));
        return activity;
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes each intent, so repeated calls see successive starts;
        // VIEW intents give their URI and the share intent its EXTRA_TEXT.
        return intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void opensSongAndShowsItsTimeAndLyric() throws Exception {
        MusicPlayerActivity a = play("s100");
        // 200000 ms formats as 03:20, and the trailing 8 is View.GONE, so the next button is
        // hidden for a single song.
        assertEquals("Morning Light|Lin Yu|03:20|The morning light is on the hill|8", text(a, R.id.song_text) + "|" + text(a, R.id.media_music_singer_text) + "|"
                + text(a, R.id.media_music_time_duration) + "|" + text(a, R.id.media_music_lyric_view) + "|" + a.findViewById(R.id.media_music_player_next_btn).getVisibility());
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://musicplayer?object_id=s100")));
        // Reopening the song that is already playing must not start the service again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        // Advances 25 seconds of looper time. 25000 of 200000 ms is 125 of the bar's 1000 steps,
        // so the check accepts 120 or more and a time starting with 00:2.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        SeekBar bar = a.findViewById(R.id.media_music_seekbar);
        assertEquals("Hear the river run", text(a, R.id.media_music_lyric_view));
        assertTrue(text(a, R.id.media_music_time_current).startsWith("00:2") && bar.getProgress() >= 120);
    }

    @Test
    public void playButtonPausesAndResumes() throws Exception {
        MusicPlayerActivity a = play("s100");
        click(a, R.id.media_music_player_play_btn);
        assertTrue(idleUntil(() -> text(a, R.id.media_music_topbar_text).equals("Paused") && !player().isMusicPlaying()));
        // Paused shows the play icon and playing shows the suspend icon, checked by the drawable's
        // source resource id.
        assertEquals(R.drawable.music_icon_play_bg, shadowOf(a.findViewById(R.id.media_music_player_play_btn).getBackground()).getCreatedFromResId());
        click(a, R.id.media_music_player_play_btn);
        assertTrue(idleUntil(() -> text(a, R.id.media_music_topbar_text).equals("Playing") && player().isMusicPlaying()));
        assertEquals(R.drawable.music_icon_suspend_bg, shadowOf(a.findViewById(R.id.media_music_player_play_btn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void barSeeksAndShowsBuffering() throws Exception {
        // At 100 ms into playback, calls the buffering listener set on the MediaPlayer, read from
        // its private field, with 40 percent.
        info.scheduleEventAtOffset(100, (mp, smp) -> ((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener"))
                .onBufferingUpdate(mp, 40));
        MusicPlayerActivity a = play("s100");
        SeekBar bar = a.findViewById(R.id.media_music_seekbar);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 40 percent on a bar of 1000 steps is 400, and the bar is expected to be enabled for this
        // song.
        assertTrue(bar.getSecondaryProgress() == 400 && bar.isEnabled());
        bar.setProgress(500);
        // Setting progress alone is not a drag, so the stop-tracking callback is called to make
        // the activity seek.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // 500 of 1000 steps on a 200000 ms song is 100000 ms.
        assertTrue(idleUntil(() -> player().getCurrentPosition() >= 100000));
        assertTrue(idleUntil(() -> player().getCacheProxy().isFullyCached()));
        MediaUtils.stopPlayAudio(a);
        assertTrue(idleUntil(() -> !MusicStatusCenter.isCurrentPlayingAudio()));
        // The audio is fully cached and stopped, so when the song is reopened it shows the full
        // 1000 buffered and plays again.
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://musicplayer?object_id=s100")));
        assertTrue(idleUntil(() -> bar.getSecondaryProgress() == 1000 && player().isMusicPlaying()));
    }

    @Test
    public void nextAndPreviousWrapAroundTheAlbum() throws Exception {
        MusicPlayerActivity a = play("a200");
        assertEquals(View.VISIBLE, a.findViewById(R.id.media_music_player_prev_btn).getVisibility());
        // From the song a200 opens on, previous gives Night Radio and next then gives Blue
        // Harbour; the bar is expected to be disabled while Night Radio plays.
        click(a, R.id.media_music_player_prev_btn);
        assertTrue(idleUntil(() -> text(a, R.id.song_text).equals("Night Radio") && player().isMusicPlaying()));
        assertFalse(((SeekBar) a.findViewById(R.id.media_music_seekbar)).isEnabled());
        click(a, R.id.media_music_player_next_btn);
        assertTrue(idleUntil(() -> text(a, R.id.song_text).equals("Blue Harbour") && player().isMusicPlaying()));
    }

    @Test
    public void songListPlaysTheTappedSong() throws Exception {
        MusicPlayerActivity a = play("a200");
        click(a, R.id.media_music_song_list);
        // Builds the list activity from the intent the player started, so it receives the same
        // extras.
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Row labels put the song title before " - "; index 1 is the second row.
        assertEquals("Quiet Road - Wen Qi", list.getListAdapter().getItem(1));
        shadowOf(list.getListView()).performItemClick(1);
        // Tapping a row finishes the list, and the player then switches to that song.
        assertTrue(list.isFinishing());
        assertTrue(idleUntil(() -> text(a, R.id.song_text).equals("Quiet Road") && player().isMusicPlaying()));
        // Quiet Road has no audio time: the progress updates go on without it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 00:00 here would mean the progress updates had stopped.
        assertNotEquals("00:00", text(a, R.id.media_music_time_current));
    }

    @Test
    public void likeLoadsAndFlipsOnTheServer() throws Exception {
        MusicPlayerActivity a = play("s100");
        // weiboInfo is read by reflection; it stays null until the like state has loaded from the
        // server.
        assertTrue(idleUntil(() -> ReflectionHelpers.getField(a, "weiboInfo") != null));
        assertFalse(liked(a));
        click(a, R.id.media_music_song_like);
        // The like icon flips on the click itself, before any server reply is pumped.
        assertTrue(liked(a));
        assertTrue(idleUntil(() -> likedOnServer("s100")));
        click(a, R.id.media_music_song_like);
        assertTrue(idleUntil(() -> !likedOnServer("s100")));
    }

    @Test
    public void likeIsNotSentWithoutUser() throws Exception {
        MusicPlayerActivity a = play("a200");
        assertTrue(idleUntil(() -> ReflectionHelpers.getField(a, "weiboInfo") != null));
        StaticInfo.setCurrentUser(null);
        click(a, R.id.media_music_song_like);
        // Gives any background request time to reach ApiStub before the count is read.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // ApiStub counts liking uids per object, so 0 means no like was recorded for a201.
        assertEquals(0, WeiboController.getInstance(a).getObjectInfo(a, null, "a201", null).getLikeCounts());
    }

    boolean likedOnServer(String id) {
        try {
            // Asks as uid u1, the user startHost signs in; any failure counts as not liked, so
            // idleUntil keeps polling.
            return WeiboController.getInstance(RuntimeEnvironment.getApplication()).getObjectInfo(null, new User("u1"), id, null).isLiked();
        } catch (Exception e) {
            return false;
        }
    }

    String bgm(String id) {
        try {
            // Reads the is_indefault flag of the first media entry for the id, which ApiStub sets
            // to 1 or 0 after a BGM add or delete; returns null on any failure.
            return WeiboController.getInstance(RuntimeEnvironment.getApplication()).getMediaData(id).get(0).getIsIndefault();
        } catch (Exception e) {
            return null;
        }
    }

    AlertDialog menu(MusicPlayerActivity a, int row) {
        click(a, R.id.media_music_topbar_menu_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns the dialog so the caller can check whether the row click dismissed it.
        shadowOf(dialog).clickOnItem(row);
        return dialog;
    }

    @Test
    public void moreMenuChangesBgmSharesAndExits() throws Exception {
        MusicPlayerActivity a = play("s100");
        // Row 1 toggles BGM: the first click adds it and shows a toast with flag 1, and the second
        // removes it with flag 0; the dialog must be closed after the click.
        menu(a, 1);
        assertTrue(idleUntil(() -> ShadowToast.shownToastCount() == 1));
        assertEquals("BGM updated 1", ShadowToast.getTextOfLatestToast() + " " + bgm("s100"));
        assertFalse(menu(a, 1).isShowing());
        assertTrue(idleUntil(() -> ShadowToast.shownToastCount() == 2));
        assertEquals("0", bgm("s100"));
        // Row 0 shares the page id as text, and row 2 finishes the player and stops the audio.
        menu(a, 0);
        assertEquals(Intent.ACTION_SEND + " page_s100", started(a));
        menu(a, 2);
        assertTrue(a.isFinishing());
        assertTrue(idleUntil(() -> !MusicStatusCenter.isCurrentPlayingAudio()));
    }

    @Test
    public void linksOpenSongSingerAndApp() throws Exception {
        MusicPlayerActivity a = play("s100");
        click(a, R.id.song_text);
        assertEquals(Intent.ACTION_VIEW + " http://localhost:18090/song/s100", started(a));
        click(a, R.id.media_music_singer_text);
        assertEquals(Intent.ACTION_VIEW + " sinaweibo://userinfo?uid=1001", started(a));
        // With nothing handling the musicapp scheme, the logo opens the download link. Once a
        // resolver is registered for the song URI, it opens that URI instead.
        click(a, R.id.media_music_third_logo);
        assertEquals(Intent.ACTION_VIEW + " http://localhost:18090/download/musicapp", started(a));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(Intent.parseUri("musicapp://song?id=s100", Intent.URI_INTENT_SCHEME), app);
        click(a, R.id.media_music_third_logo);
        assertEquals(Intent.ACTION_VIEW + " musicapp://song?id=s100", started(a));
    }

    @Test
    public void backClosesThePlayerAndMusicGoesOn() throws Exception {
        MusicPlayerActivity a = play("s100");
        click(a, R.id.media_music_topbar_back_btn);
        assertTrue(a.isFinishing());
        MusicPlayerActivity b = open("sinaweibo://musicplayer?object_id=s100");
        // The second player is checked without waiting for playback; row 3 of its menu closes it
        // while the first song keeps playing.
        menu(b, 3);
        assertTrue(b.isFinishing() && player().isMusicPlaying());
    }

    @Test
    public void unknownIdClosesThePlayer() throws Exception {
        // ApiStub answers 404 for ids it has no songs for, and the activity then finishes.
        MusicPlayerActivity a = open("sinaweibo://musicplayer?object_id=none");
        assertTrue(idleUntil(a::isFinishing));
    }

    @Test
    public void lyricReadsSeveralTagsALineInTimeOrder() {
        // "[ti:x]" has no digit tag, so it stores nothing. The second line stores b at 5500 and at
        // 1000 ms, and the third stores c at 3000. So 0 falls before the first line and gives b,
        // 2000 gives b, 3000 and 5000 give c, and 6000 gives b from 5500.
        Lyric lyric = new Lyric("[ti:x]\n[00:05.50][00:01.00]b\n[00:03.00]c", 0);
        assertEquals("b|b|c|c|b", lyric.getText(0) + "|" + lyric.getText(2000) + "|" + lyric.getText(3000) + "|" + lyric.getText(5000) + "|" + lyric.getText(6000));
    }
}
