/*
 * Dialog button listener that, whichever button index is clicked, just dismisses the dialog it
 * belongs to.
 */
package com.sina.weibo.media.player;

import android.content.DialogInterface;

import java.util.List;

/** 取消按钮: closes the dialog */
public class CancelMenuItem implements DialogInterface.OnClickListener {

    public CancelMenuItem(MusicPlayerActivity activity, List<Object> cancelParams) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
