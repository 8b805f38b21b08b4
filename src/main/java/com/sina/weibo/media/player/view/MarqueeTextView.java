/*
 * Single-line text view that scrolls text too long to fit, repeating without end.
 */
package com.sina.weibo.media.player.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** 跑马灯文字 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void setMoveText(String text) {
        setText(text);
        // A marquee only runs on a selected or focused view, so selecting it here starts the
        // scroll without needing focus.
        setSelected(true);
    }
}
