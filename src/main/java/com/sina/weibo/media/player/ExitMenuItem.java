package com.sina.weibo.media.player;

/** 退出播放: stops the music and closes the player */
public class ExitMenuItem extends BackMenuItem {

    public ExitMenuItem(MusicPlayerActivity activity, int textId, int iconId) {
        super(activity, textId, iconId);
    }

    @Override
    public void onClick() {
        // Stop is sent before closing, unlike BackMenuItem, which leaves playback running.
        MediaUtils.stopPlayAudio(activity);
        activity.exitPlayer();
    }
}
