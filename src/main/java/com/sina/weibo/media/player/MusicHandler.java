/*
 * Handler on the main looper that, for each progress message, asks the player activity to update
 * its progress and then reposts the same message 1000 ms later. One initial message therefore
 * starts a once-per-second loop. The loop ends when the activity is collected, because no repost
 * happens then.
 */
package com.sina.weibo.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** 每秒更新进度 */
public class MusicHandler extends Handler {
    private final WeakReference<MusicPlayerActivity> activityRef;

    public MusicHandler(MusicPlayerActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<MusicPlayerActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MusicPlayerActivity activity = activityRef.get();
        if (msg.what == MusicPlayerActivity.MUSIC_UPDATE_PROGRESS_MSG && activity != null) {
            activity.updateProgress();
            sendEmptyMessageDelayed(MusicPlayerActivity.MUSIC_UPDATE_PROGRESS_MSG, 1000);
        }
    }
}
