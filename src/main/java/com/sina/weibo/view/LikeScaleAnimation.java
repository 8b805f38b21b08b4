/*
 * Scales the view about its centre through a list of keyframe scales. It starts from 1 and moves
 * linearly to each keyframe in turn, giving each one 120 ms.
 */
package com.sina.weibo.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/** 赞动效: scales about the centre through the keyframes in turn */
public class LikeScaleAnimation extends Animation {
    private final float[] scales;
    private float pivotX;
    private float pivotY;

    public LikeScaleAnimation(float[] scales) {
        this.scales = scales;
        // Duration follows the keyframe count, so three scales run 360 ms; the array needs at
        // least one entry.
        setDuration(120L * scales.length);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2f;
        pivotY = height / 2f;
    }

    @Override
    protected void applyTransformation(float time, Transformation t) {
        // With scales {1.2, 0.9, 1.0}, time 0.5 gives position 1.5, so i is 1 and from is 1.2, and
        // scale is 1.2 + (0.9 - 1.2) * 0.5 = 1.05. At time 1, position 3 is clamped to i 2 and the
        // fraction to 1, so the animation ends at 1.0.
        float position = time * scales.length;
        int i = Math.min((int) position, scales.length - 1);
        float from = i == 0 ? 1f : scales[i - 1];
        float scale = from + (scales[i] - from) * Math.min(position - i, 1f);
        t.getMatrix().setScale(scale, scale, pivotX, pivotY);
    }
}
