/*
 * Opens any URI string with an ACTION_VIEW intent and reports whether an activity took it.
 */
package com.sina.weibo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SchemeUtils {
    /** false when nothing handles the uri */
    public static boolean openScheme(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task, so
            // application or service contexts get this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
