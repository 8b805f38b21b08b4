/*
 * Looks up drawables and colors from the application's resources, passing a null theme so no theme
 * attributes are applied.
 */
package com.sina.weibo.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** 主题资源 */
public class ThemeManager {
    private final Context context;

    private ThemeManager(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new manager over the application context rather than the passed one, so
     * no activity is held.
     */
    public static ThemeManager getInstance(Context context) {
        return new ThemeManager(context.getApplicationContext());
    }

    public Drawable getDrawable(int id) {
        return context.getResources().getDrawable(id, null);
    }

    public int getColor(int id) {
        return context.getResources().getColor(id, null);
    }
}
