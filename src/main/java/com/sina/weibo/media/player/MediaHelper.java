/*
 * Starts a MediaDataFetcher for an object id, with itself as the listener. On success it loads the
 * songs into the shared playlist, sends a play command for the first song with the stored
 * statistic info, and then passes the result on to the optional outer listener. A submission the
 * executor rejects is reported as a failure right away, so the outer listener hears back in either
 * case.
 */
package com.sina.weibo.media.player;

import android.content.Context;

import com.sina.weibo.card.model.MediaDataObject;
import com.sina.weibo.media.audio.MediaDataFetcher;
import com.sina.weibo.models.StatisticInfo4Serv;
import com.sina.weibo.task.TaskConfig;
import com.sina.weibo.task.TaskExecutor;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/** 获取歌曲, replaces the playlist and plays its first song, then tells the listener */
public class MediaHelper implements MediaDataFetcher.Listener {
    private final Context context;
    private StatisticInfo4Serv statisticInfo;
    private MediaDataFetcher.Listener listener;

    public MediaHelper(Context context) {
        this.context = context;
    }

    /**
     * This is read when onSuccess starts playback, so it has to be set before the fetch completes.
     */
    public void setStatisticInfo4Serv(StatisticInfo4Serv statisticInfo) {
        this.statisticInfo = statisticInfo;
    }

    public void setListener(MediaDataFetcher.Listener listener) {
        this.listener = listener;
    }

    public void startGetMediaData(String objectId) {
        MediaDataFetcher fetcher = new MediaDataFetcher(context, this);
        // The fetcher reads the id from the first parameter.
        fetcher.setmParams(new String[] { objectId });
        try {
            TaskExecutor.getInstance().execute(fetcher, TaskConfig.Priority.NORMAL, "default");
        } catch (RejectedExecutionException e) {
            onFail();
        }
    }

    @Override
    public void onSuccess(List<MediaDataObject> songs) {
        MusicPlaylistManager.getInstance().setPlaylist(context, songs);
        // get(0) is safe because the fetcher calls onSuccess only with a non-empty list.
        // setPlaylist leaves the index at 0, so the playlist and this play command agree on the
        // current song.
        MediaUtils.startPlayAudio(context, songs.get(0), statisticInfo);
        if (listener != null) {
            listener.onSuccess(songs);
        }
    }

    @Override
    public void onFail() {
        if (listener != null) {
            listener.onFail();
        }
    }
}
