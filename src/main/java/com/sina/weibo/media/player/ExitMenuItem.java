package com.sina.weibo.media.player;

import com.sina.weibo.utils.ShareDialogHelper;

/** 退出播放: stops the music and closes the player */
public class ExitMenuItem extends ShareDialogHelper.MenuItem {
    private final MusicPlayerActivity activity;

    public ExitMenuItem(MusicPlayerActivity activity, int textId, int iconId) {
        super(textId, iconId);
        this.activity = activity;
    }

    @Override
    public void onClick() {
        MediaUtils.stopPlayAudio(activity);
        activity.exitPlayer();
    }
}
