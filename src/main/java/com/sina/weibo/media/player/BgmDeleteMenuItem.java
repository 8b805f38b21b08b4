/*
 * Same entry as the add item, reusing its activity and song, but it passes false so the song is
 * removed as background music.
 */
package com.sina.weibo.media.player;

import com.sina.weibo.card.model.MediaDataObject;

/** 取消背景音乐 */
public class BgmDeleteMenuItem extends BgmAddMenuItem {

    public BgmDeleteMenuItem(MusicPlayerActivity activity, int textId, int iconId, MediaDataObject music) {
        super(activity, textId, iconId, music);
    }

    @Override
    public void onClick() {
        activity.updateBgmAsync(music, false);
    }
}
