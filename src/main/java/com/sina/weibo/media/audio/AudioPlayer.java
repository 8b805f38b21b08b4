/*
 * Callback type for the buffering percent of a given song, registered through MusicStatusCenter.
 */
package com.sina.weibo.media.audio;

import com.sina.weibo.card.model.MediaDataObject;

/** 播放器回调 */
public interface AudioPlayer {

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaDataObject musicObject, int percent);
    }
}
