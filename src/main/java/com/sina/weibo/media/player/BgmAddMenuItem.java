/*
 * Menu entry that asks the player activity to make the given song background music with the flag
 * true. Its package-visible fields are reused by BgmDeleteMenuItem, which passes false instead.
 */
package com.sina.weibo.media.player;

import com.sina.weibo.card.model.MediaDataObject;
import com.sina.weibo.utils.ShareDialogHelper;

/** 设为背景音乐 */
public class BgmAddMenuItem extends ShareDialogHelper.MenuItem {
    final MusicPlayerActivity activity;
    final MediaDataObject music;

    public BgmAddMenuItem(MusicPlayerActivity activity, int textId, int iconId, MediaDataObject music) {
        super(textId, iconId);
        this.activity = activity;
        this.music = music;
    }

    @Override
    public void onClick() {
        activity.updateBgmAsync(music, true);
    }
}
