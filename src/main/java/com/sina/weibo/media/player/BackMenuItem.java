/*
 * Menu entry that finishes the player activity on click. The activity field is package-visible so
 * ExitMenuItem can reuse it.
 */
package com.sina.weibo.media.player;

import com.sina.weibo.utils.ShareDialogHelper;

/** 返回: leaves the player, the music goes on */
public class BackMenuItem extends ShareDialogHelper.MenuItem {
    final MusicPlayerActivity activity;

    public BackMenuItem(MusicPlayerActivity activity, int textId, int iconId) {
        super(textId, iconId);
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
