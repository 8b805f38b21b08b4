/*
 * Builds the share dialog's builder for the player. When the activity has a card, it adds a first
 * row whose click starts an ACTION_SEND intent from the activity, carrying the card's page id as
 * plain text. Rows added later on the same builder go below it.
 */
package com.sina.weibo.media.player;

import android.content.Context;
import android.content.Intent;

import com.sina.res.R;
import com.sina.weibo.card.model.MblogCardInfo;
import com.sina.weibo.utils.ShareDialogHelper;

import java.util.Collections;

/** 分享菜单: its first row shares the current song's card */
public class ShareMenuDialog {
    private final Context context;
    private final MusicPlayerActivity activity;

    public ShareMenuDialog(Context context, MusicPlayerActivity activity, ShareDialogHelper.ShareType type) {
        this.context = context;
        this.activity = activity;
    }

    public ShareDialogHelper.Builder createBuilder() {
        ShareDialogHelper.Builder builder = new ShareDialogHelper.Builder(context);
        final MblogCardInfo cardInfo = activity.getCardInfo();
        if (cardInfo != null) {
            // cardInfo is captured at build time, so the row shares the card present when the
            // builder was made, even if the activity's card changes afterwards.
            ShareDialogHelper.MenuItem share = new ShareDialogHelper.MenuItem(R.string.share, R.drawable.menu_icon_music) {
                @Override
                public void onClick() {
                    activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, cardInfo.getPageId()));
                }
            };
            builder.setMenuItems(Collections.singletonList(share));
        }
        return builder;
    }
}
