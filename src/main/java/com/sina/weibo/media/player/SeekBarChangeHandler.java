/*
 * Seek bar listener that ignores moves during a drag and sends one seek command when the touch
 * ends.
 */
package com.sina.weibo.media.player;

import android.widget.SeekBar;

/** 拖动进度条: on release seeks to progress * duration / 1000 */
public class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    private final MusicPlayerActivity activity;

    public SeekBarChangeHandler(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Example: progress 250 with a duration of 200000 gives a seek to 50000.
        MediaUtils.seekPlayAudio(activity, (int) (seekBar.getProgress() * activity.duration / 1000));
    }
}
