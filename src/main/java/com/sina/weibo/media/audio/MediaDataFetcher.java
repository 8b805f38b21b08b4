/*
 * Background task that takes the object id as its first parameter and loads that object's songs
 * through WeiboController. On completion it calls onSuccess with a non-empty list, or onFail
 * otherwise.
 */
package com.sina.weibo.media.audio;

import android.content.Context;

import com.sina.weibo.api.WeiboController;
import com.sina.weibo.card.model.MediaDataObject;
import com.sina.weibo.task.TaskStatus;

import java.util.List;

/** 后台获取一个对象的歌曲, answers the listener on the main thread */
public class MediaDataFetcher extends TaskStatus<String, Void, List<MediaDataObject>> {

    public interface Listener {
        void onSuccess(List<MediaDataObject> songs);

        /** unknown id or server down */
        void onFail();
    }

    private final Context context;
    private final Listener listener;

    public MediaDataFetcher(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // The id is read from the first parameter, so callers must set it before running the
            // task.
            return WeiboController.getInstance(context).getMediaData((String) params[0]);
        } catch (Exception e) {
            // Any failure, whether network, HTTP status or parse, becomes null, which
            // onPostExecute reports as onFail.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<MediaDataObject> songs) {
        // An empty list also counts as a failure, so onSuccess handlers may safely take the first
        // song.
        if (songs == null || songs.isEmpty()) {
            listener.onFail();
        } else {
            listener.onSuccess(songs);
        }
    }
}
