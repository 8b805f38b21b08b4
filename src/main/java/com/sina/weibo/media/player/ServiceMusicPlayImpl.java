/*
 * Music sub-service that owns one MediaPlayer for the current song. A play command releases any
 * old player, then creates a new one fed from the cached file if CacheProxy already has it, or
 * from the song's source URL otherwise, and prepares it asynchronously. The MediaPlayer callbacks
 * then start playback and report preparation, Playing, Stopped and buffering to MusicStatusCenter.
 * A stop command releases the player and clears the current song. Pause, resume and seek are
 * ignored when there is no player.
 */
package com.sina.weibo.media.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.sina.weibo.business.WeiboService;
import com.sina.weibo.card.model.MediaDataObject;
import com.sina.weibo.media.audio.CacheProxy;

import java.io.IOException;

/** 音乐播放子服务: runs the commands MediaUtils sends and reports to MusicStatusCenter */
public class ServiceMusicPlayImpl implements WeiboService.SubService, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    public enum PlayState {
        Playing, Paused, Preparing, Stopped
    }

    private final Context context;
    private MediaPlayer player;
    private MediaDataObject music;
    private CacheProxy cacheProxy;

    public ServiceMusicPlayImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onStartCommand(Intent intent) {
        String command = intent.getStringExtra(MediaUtils.EXTRA_COMMAND);
        if (MediaUtils.PLAY.equals(command)) {
            play((MediaDataObject) intent.getSerializableExtra(MediaUtils.EXTRA_MUSIC));
        } else if (MediaUtils.STOP.equals(command)) {
            // release reports Stopped, which sets the current audio again, so clear has to come
            // after it.
            release();
            MusicStatusCenter.clear();
        } else if (player == null) {
            return;
        } else if (MediaUtils.PAUSE.equals(command)) {
            player.pause();
            MusicStatusCenter.onStateChanged(music, PlayState.Paused);
        } else if (MediaUtils.RESUME.equals(command) && MusicStatusCenter.getCurrentPlayingAudioState() != PlayState.Preparing) {
            // while preparing, onPrepared starts it
            player.start();
            MusicStatusCenter.onStateChanged(music, PlayState.Playing);
        } else if (MediaUtils.SEEK.equals(command)) {
            // A missing position extra seeks to 0.
            player.seekTo(intent.getIntExtra(MediaUtils.EXTRA_POSITION, 0));
        }
    }

    private void play(MediaDataObject audio) {
        // This runs before music is replaced, so its Stopped report names the song that was
        // playing.
        release();
        music = audio;
        // On the first play of a media id this starts the download, so that play streams from the
        // network and later plays of the same id use the file.
        cacheProxy = new CacheProxy(context, audio);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        try {
            player.setDataSource(cacheProxy.isFullyCached() ? cacheProxy.getPath() : audio.getAudioSource());
            player.prepareAsync();
            MusicStatusCenter.onStateChanged(audio, PlayState.Preparing);
        } catch (IOException e) {
            // A failed data source releases the new player, which reports Stopped for this song.
            release();
        }
    }

    /** the song that was playing is stopped */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
            MusicStatusCenter.onStateChanged(music, PlayState.Stopped);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        MusicStatusCenter.onPrepared(music);
        mp.start();
        MusicStatusCenter.onStateChanged(music, PlayState.Playing);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is kept after completion, so later pause, resume and seek commands still
        // reach it.
        MusicStatusCenter.onStateChanged(music, PlayState.Stopped);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        MusicStatusCenter.onBufferingUpdate(music, percent);
    }

    public boolean isMusicPlaying() {
        return player != null && player.isPlaying();
    }

    public CacheProxy getCacheProxy() {
        return cacheProxy;
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        // The value comes from MediaPlayer in milliseconds, or is 0 when there is no player.
        return player == null ? 0 : player.getDuration();
    }
}
