/*
 * Image view that shows a default resource and then swaps in a bitmap downloaded on the task
 * executor. Each setUrl call starts its own download and records its URL as the latest one. A
 * result is applied only if it decoded and its URL is still the latest, so a slow earlier load
 * cannot overwrite a newer image. The listener hears only about applied bitmaps, and a failed
 * download leaves the default image showing.
 */
package com.sina.weibo.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sina.weibo.task.TaskConfig;
import com.sina.weibo.task.TaskExecutor;
import com.sina.weibo.task.TaskStatus;

import java.io.InputStream;
import java.net.URL;

/** 网络图片: shows the default image, then the downloaded one */
public class GenericNetImageView extends ImageView {

    public interface OnLoadCompleteListener {
        void onLoadComplete(GenericNetImageView view, Bitmap bitmap);
    }

    private OnLoadCompleteListener listener;
    private boolean convertRGB444;
    private int defaultImageResourceId;
    private String url;

    public GenericNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResourceId(int id) {
        defaultImageResourceId = id;
        setImageResource(id);
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.listener = listener;
    }

    public void setConvertRGB444(boolean convert) {
        convertRGB444 = convert;
    }

    public void setUrl(final String imageUrl) {
        url = imageUrl;
        // Zero means no default was set, so the previous image stays visible while the new one
        // loads.
        if (defaultImageResourceId != 0) {
            setImageResource(defaultImageResourceId);
        }
        TaskExecutor.getInstance().execute(new TaskStatus<String, Void, Bitmap>() {
            @Override
            protected Object doInBackground(Object[] params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (convertRGB444) {
                    // ARGB_4444 uses half the memory per pixel of the default ARGB_8888, at the
                    // cost of colour depth.
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                }
                try (InputStream in = new URL(imageUrl).openStream()) {
                    // decodeStream returns null for data it cannot decode, which is treated the
                    // same as a download failure.
                    return BitmapFactory.decodeStream(in, null, options);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Example: with setUrl(a) and then setUrl(b), if a's download finishes last, a no
                // longer equals url, so it is dropped.
                if (bitmap != null && imageUrl.equals(url)) {
                    setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onLoadComplete(GenericNetImageView.this, bitmap);
                    }
                }
            }
        }, TaskConfig.Priority.NORMAL, "default");
    }
}
