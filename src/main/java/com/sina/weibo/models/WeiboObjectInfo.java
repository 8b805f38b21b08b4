/*
 * Parses an object's like state from JSON with the keys object_id, liked and like_counts.
 * getString, getBoolean and getInt throw JSONException when a key is missing or has the wrong
 * type.
 */
package com.sina.weibo.models;

import org.json.JSONException;
import org.json.JSONObject;

/** 对象的赞状态 */
public class WeiboObjectInfo {
    private final String objectId;
    private boolean liked;
    private int likeCounts;

    public WeiboObjectInfo(JSONObject json) throws JSONException {
        objectId = json.getString("object_id");
        liked = json.getBoolean("liked");
        likeCounts = json.getInt("like_counts");
    }

    public String getObjectId() {
        return objectId;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * liked and likeCounts change independently: neither update touches the other, and both change
     * only this local copy.
     */
    public void updateLikeState(boolean liked) {
        this.liked = liked;
    }

    public int getLikeCounts() {
        return likeCounts;
    }

    public void updateLikeCounts(int likeCounts) {
        this.likeCounts = likeCounts;
    }
}
