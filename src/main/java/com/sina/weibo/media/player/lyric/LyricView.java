/*
 * Shows lyric text: updateTime asks the set Lyric for the line at a playback time in milliseconds,
 * while showText puts any text in directly.
 */
package com.sina.weibo.media.player.lyric;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 歌词显示 */
public class LyricView extends TextView {
    private Lyric lyric;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLyric(Lyric lyric) {
        this.lyric = lyric;
    }

    public void showText(String text) {
        setText(text);
    }

    /**
     * With no lyric set this does nothing, so text put there by showText stays.
     */
    public void updateTime(long time) {
        if (lyric != null) {
            setText(lyric.getText(time));
        }
    }
}
