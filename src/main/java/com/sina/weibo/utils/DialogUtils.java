/*
 * Small window, package and notification helpers.
 */
package com.sina.weibo.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Window;

public class DialogUtils {

    /** 无标题栏, the layout has its own */
    public static void setupActivity(Activity activity) {
        // Window features must be requested before the content view is set, so this call belongs
        // before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that becomes false; flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Removes the notification posted under this id with no tag.
     */
    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
