/*
 * Static hub between the playback sub-service and the UI. The service reports state changes,
 * preparation and buffering here, and the hub stores the last song and state and passes them on.
 * Registered listeners hear state and preparation events. Only one buffering listener is kept, and
 * each set replaces it.
 */
package com.sina.weibo.media.player;

import com.sina.weibo.card.model.MediaDataObject;
import com.sina.weibo.media.audio.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

/** 播放状态中心: the player reports here, the listeners are told */
public class MusicStatusCenter {
    private static final List<MusicStatusListener> listeners = new ArrayList<MusicStatusListener>();
    private static AudioPlayer.OnBufferingUpdateListener bufferingListener;
    /** 当前音频, null after a stop command */
    private static MediaDataObject currentAudio;
    private static ServiceMusicPlayImpl.PlayState state = ServiceMusicPlayImpl.PlayState.Stopped;

    public static void registerMusicStatusListener(MusicStatusListener listener) {
        listeners.add(listener);
    }

    public static void unRegisterMusicStatusListener(MusicStatusListener listener) {
        listeners.remove(listener);
    }

    public static void setBufferingUpdateListener(AudioPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    /**
     * True whenever a song is held, whatever its state, so it stays true when a song is Paused or
     * has finished.
     */
    public static boolean isCurrentPlayingAudio() {
        return currentAudio != null;
    }

    public static ServiceMusicPlayImpl.PlayState getCurrentPlayingAudioState() {
        return state;
    }

    static void onStateChanged(MediaDataObject audio, ServiceMusicPlayImpl.PlayState newState) {
        // Every report, Stopped included, sets the current audio; only clear resets it.
        currentAudio = audio;
        state = newState;
        // It iterates over a copy so a listener may register or unregister inside its own callback
        // without a ConcurrentModificationException.
        for (MusicStatusListener listener : new ArrayList<MusicStatusListener>(listeners)) {
            if (newState == ServiceMusicPlayImpl.PlayState.Paused) {
                listener.onMusicPaused(audio);
            } else if (newState == ServiceMusicPlayImpl.PlayState.Stopped) {
                listener.onMusicStopped(audio);
            } else {
                // Both Preparing and Playing reach onMusicPlaying.
                listener.onMusicPlaying(audio);
            }
        }
    }

    static void onPrepared(MediaDataObject audio) {
        for (MusicStatusListener listener : new ArrayList<MusicStatusListener>(listeners)) {
            listener.onMusicPrepared(audio);
        }
    }

    static void onBufferingUpdate(MediaDataObject audio, int percent) {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(audio, percent);
        }
    }

    /** a stop command clears the current audio */
    static void clear() {
        // Only the audio is cleared; the state keeps its last value.
        currentAudio = null;
    }
}
