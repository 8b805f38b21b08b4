/*
 * Runnable that GETs the song's add link when isBGM is true or its delete link otherwise. Only on
 * success does it set the song's is_indefault flag to "1" or "0". It then posts a done or failed
 * toast to the UI thread.
 */
package com.sina.weibo.media.player;

import android.widget.Toast;

import com.sina.res.R;
import com.sina.weibo.api.WeiboController;
import com.sina.weibo.card.model.MediaDataObject;

/** 更新背景音乐: requests the song's add or delete link and toasts the result */
public class BgmUpdateTask implements Runnable {
    private final MusicPlayerActivity activity;
    private final MediaDataObject music;
    private final boolean isBGM;

    public BgmUpdateTask(MusicPlayerActivity activity, MediaDataObject music, boolean isBGM) {
        this.activity = activity;
        this.music = music;
        this.isBGM = isBGM;
    }

    @Override
    public void run() {
        int result = R.string.bgm_done;
        try {
            WeiboController.getInstance(activity).request(isBGM ? music.getAddLink() : music.getDeleteLink());
            music.setIsIndefault(isBGM ? "1" : "0");
        } catch (Exception e) {
            result = R.string.bgm_failed;
        }
        // Copied to a final local because result is reassigned, so the anonymous Runnable below
        // cannot capture it.
        final int text = result;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
