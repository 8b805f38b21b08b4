/*
 * Single shared playlist holding the songs, the current index and the context used to send play
 * commands. setPlaylist replaces the songs and points at the first one without playing it. play,
 * playNext and playPrevious move the index and send a play command, and they do nothing on an
 * empty list.
 */
package com.sina.weibo.media.player;

import android.content.Context;

import com.sina.weibo.card.model.MediaDataObject;
import com.sina.weibo.models.StatisticInfo4Serv;

import java.util.ArrayList;
import java.util.List;

/** 播放列表; next and previous wrap around */
public class MusicPlaylistManager {
    private static final MusicPlaylistManager INSTANCE = new MusicPlaylistManager();
    private final List<MediaDataObject> songs = new ArrayList<MediaDataObject>();
    private int index;
    private Context context;
    private StatisticInfo4Serv statisticInfo;

    public static MusicPlaylistManager getInstance() {
        return INSTANCE;
    }

    void setPlaylist(Context context, List<MediaDataObject> list) {
        // The application context is kept so this long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        songs.clear();
        songs.addAll(list);
        // Resetting to 0 keeps the index in range for the new list, so getCurrentMusic can index
        // without a check.
        index = 0;
    }

    List<MediaDataObject> getSongs() {
        return songs;
    }

    public MediaDataObject getCurrentMusic() {
        return songs.isEmpty() ? null : songs.get(index);
    }

    public boolean isSingleMusic() {
        return songs.size() == 1;
    }

    public void playNext() {
        play(index + 1);
    }

    public void playPrevious() {
        play(index - 1);
    }

    /** 播放第 position 首 */
    void play(int position) {
        if (!songs.isEmpty()) {
            // Adding the size before the modulo wraps one step either way: with 3 songs, -1
            // becomes 2 and 3 becomes 0.
            index = (position + songs.size()) % songs.size();
            MediaUtils.startPlayAudio(context, songs.get(index), statisticInfo);
        }
    }

    public void setStatisticInfo(StatisticInfo4Serv statisticInfo) {
        this.statisticInfo = statisticInfo;
    }
}
