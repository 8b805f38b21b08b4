/*
 * Keeps a song's audio as a file in the app cache dir, named after its media id, and the
 * constructor starts a one-shot background download when that file is missing. The download writes
 * to a .part file and renames it only after the copy ends, so the final file existing is the
 * completeness test used by isFullyCached.
 */
package com.sina.weibo.media.audio;

import android.content.Context;

import com.sina.weibo.card.model.MediaDataObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** 音频缓存: copies a song's audio into the cache dir; fully cached once the whole stream is on disk */
public class CacheProxy {
    private final File file;

    public CacheProxy(Context context, final MediaDataObject music) {
        file = new File(context.getCacheDir(), "audio_" + music.getMediaId());
        final String source = music.getAudioSource();
        // There is no download when the file is already there, when the song has no source, or
        // when the source contains m3u8.
        if (file.exists() || source == null || source.contains("m3u8")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".part");
                try (InputStream in = new URL(source).openStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // Moving only after a full copy means a reader never sees a partial file under
                    // the final name.
                    Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception e) {
                    // A failed download leaves no .part file behind, so a later CacheProxy for the
                    // same song tries again.
                    part.delete();
                }
            }
        }).start();
    }

    public boolean isFullyCached() {
        return file.exists();
    }

    public String getPath() {
        return file.getPath();
    }
}
