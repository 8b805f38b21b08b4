/*
 * Fetch listener that holds the player activity weakly. On success it asks the activity to refresh
 * its song info; on failure it passes event code 1 to handleEvent. Both do nothing once the
 * activity has been collected.
 */
package com.sina.weibo.media.player;

import com.sina.weibo.card.model.MediaDataObject;
import com.sina.weibo.media.audio.MediaDataFetcher;

import java.lang.ref.WeakReference;
import java.util.List;

/** 获取结果: success refreshes the player, failure closes it */
public class MusicEventListener implements MediaDataFetcher.Listener {
    private final WeakReference<MusicPlayerActivity> activityRef;

    public MusicEventListener(MusicPlayerActivity activity) {
        activityRef = new WeakReference<MusicPlayerActivity>(activity);
    }

    @Override
    public void onSuccess(List<MediaDataObject> songs) {
        MusicPlayerActivity activity = activityRef.get();
        if (activity != null) {
            activity.refreshMusicInfo();
        }
    }

    @Override
    public void onFail() {
        MusicPlayerActivity activity = activityRef.get();
        if (activity != null) {
            activity.handleEvent(1);
        }
    }
}
