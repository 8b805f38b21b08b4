/*
 * Load listener for the cover image. It stores the bitmap on the player activity, shows it in the
 * background view and reveals the mask. The third-party logo is shown only when the playlist's
 * current song has a non-empty app icon. The activity is held weakly so a pending image load does
 * not keep a finished activity alive, and the handler does nothing once the activity is gone.
 */
package com.sina.weibo.media.player;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.card.model.MediaDataObject;

import java.lang.ref.WeakReference;

/** 封面加载完成: shows it as the background */
public class CoverLoadHandler implements GenericNetImageView.OnLoadCompleteListener {
    private final WeakReference<MusicPlayerActivity> activityRef;

    public CoverLoadHandler(MusicPlayerActivity activity) {
        activityRef = new WeakReference<MusicPlayerActivity>(activity);
    }

    @Override
    public void onLoadComplete(GenericNetImageView view, Bitmap bitmap) {
        MusicPlayerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.coverBitmap = bitmap;
        activity.albumBg.setImageBitmap(bitmap);
        activity.albumBgMask.setVisibility(View.VISIBLE);
        MediaDataObject music = MusicPlaylistManager.getInstance().getCurrentMusic();
        if (music != null && !TextUtils.isEmpty(music.getAppIcon())) {
            activity.thirdLogo.setVisibility(View.VISIBLE);
        }
    }
}
