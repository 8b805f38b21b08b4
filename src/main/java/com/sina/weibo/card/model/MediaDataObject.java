/*
 * Song model that copies every top-level key of the API JSON into a string map, so each getter is
 * a lookup that returns null when the key is missing. Nested objects or arrays are kept as their
 * JSON text. The class is Serializable so a song can travel as an intent extra, which MediaUtils
 * uses for play commands. The only setter, for is_indefault, is set to "1" or "0" by BgmUpdateTask
 * after a successful add or delete request.
 */
package com.sina.weibo.card.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/** 一首歌, read from the API's song JSON */
public class MediaDataObject implements Serializable {
    private final HashMap<String, String> fields = new HashMap<String, String>();

    public MediaDataObject(JSONObject json) {
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            // optString turns every value, numbers included, into a string, so no getter needs to
            // parse a type.
            fields.put(key, json.optString(key));
        }
    }

    public String getMediaId() { return fields.get("media_id"); }
    public String getAudioName() { return fields.get("audio_name"); }
    public String getAudioAuthor() { return fields.get("audio_author"); }
    /** 时长, 秒 */
    public String getAudioTime() { return fields.get("audio_time"); }
    public String getAudioArt() { return fields.get("audio_art"); }
    public String getAudioSource() { return fields.get("audio_source"); }
    /** LRC text */
    public String getLyric() { return fields.get("lyric"); }
    public String getAppIcon() { return fields.get("app_icon"); }
    public String getAppScheme() { return fields.get("app_scheme"); }
    public String getAppPackage() { return fields.get("app_package"); }
    public String getAppDownload() { return fields.get("app_download"); }
    public String getSongAndroidLink() { return fields.get("song_android_link"); }
    /** '/'-separated */
    public String getUids() { return fields.get("uids"); }
    public String getIsIndefault() { return fields.get("is_indefault"); }
    public void setIsIndefault(String value) { fields.put("is_indefault", value); }
    public String getAddLink() { return fields.get("add_link"); }
    public String getDeleteLink() { return fields.get("delete_link"); }
    public String getSharedId() { return fields.get("shared_id"); }
}
