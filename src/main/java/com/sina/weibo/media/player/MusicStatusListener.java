/*
 * Callbacks from MusicStatusCenter. onMusicPlaying also fires while a song is Preparing, and
 * onMusicPrepared fires just before playback starts.
 */
package com.sina.weibo.media.player;

import com.sina.weibo.card.model.MediaDataObject;

/** 播放状态监听 */
public interface MusicStatusListener {
    void onMusicPlaying(MediaDataObject musicObject);

    void onMusicPaused(MediaDataObject musicObject);

    void onMusicStopped(MediaDataObject musicObject);

    void onMusicPrepared(MediaDataObject musicObject);
}
