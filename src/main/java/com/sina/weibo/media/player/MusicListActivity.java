/*
 * List screen that shows each playlist song as "name - author", built once in onCreate and kept in
 * playlist order, so a row position equals the song's playlist index. Tapping a row passes that
 * index to the playlist manager and then closes the screen.
 */
package com.sina.weibo.media.player;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sina.weibo.card.model.MediaDataObject;

import java.util.ArrayList;
import java.util.List;

/** 播放列表页: a tap plays that song and closes the list */
public class MusicListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> rows = new ArrayList<String>();
        for (MediaDataObject music : MusicPlaylistManager.getInstance().getSongs()) {
            rows.add(music.getAudioName() + " - " + music.getAudioAuthor());
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        MusicPlaylistManager.getInstance().play(position);
        finish();
    }
}
