/*
 * HTTP client for the API that builds GET URLs by appending a path and query string to a base
 * setting and turns response bodies into model objects. getObjectInfo, like and cancelLike share
 * one helper that parses a JSON object into WeiboObjectInfo. getMediaData parses a JSON array into
 * songs. Every call goes through request, and failures come out as three checked exceptions: a
 * non-200 status, an I/O error, or JSON that does not have the expected shape.
 */
package com.sina.weibo.api;

import android.content.Context;
import android.net.Uri;

import com.sina.res.R;
import com.sina.weibo.card.model.MediaDataObject;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.exception.WeiboParseException;
import com.sina.weibo.models.StatisticInfo4Serv;
import com.sina.weibo.models.User;
import com.sina.weibo.models.WeiboObjectInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** API 客户端; the base URL is the api_base setting */
public class WeiboController {
    /**
     * Paths are appended to this with no separator added, so the setting has to end with one.
     */
    private final String base;

    private WeiboController(Context context) {
        base = context.getString(R.string.api_base);
    }

    /**
     * Builds a new client on each call and reads the base setting again; nothing is shared between
     * instances.
     */
    public static WeiboController getInstance(Context context) {
        return new WeiboController(context);
    }

    public WeiboObjectInfo getObjectInfo(Context context, User user, String objectId, StatisticInfo4Serv stat)
            throws WeiboApiException, WeiboIOException, WeiboParseException {
        return objectInfo("object/info", user, objectId);
    }

    public WeiboObjectInfo like(Context context, User user, String objectId, StatisticInfo4Serv stat)
            throws WeiboApiException, WeiboIOException, WeiboParseException {
        return objectInfo("object/like", user, objectId);
    }

    public WeiboObjectInfo cancelLike(Context context, User user, String objectId, StatisticInfo4Serv stat)
            throws WeiboApiException, WeiboIOException, WeiboParseException {
        return objectInfo("object/cancel_like", user, objectId);
    }

    private WeiboObjectInfo objectInfo(String path, User user, String objectId)
            throws WeiboApiException, WeiboIOException, WeiboParseException {
        // The uid part is added only when a user is given. Both values are percent-encoded, so
        // objectId "a b" is sent as object_id=a%20b.
        String query = "?object_id=" + Uri.encode(objectId) + (user == null ? "" : "&uid=" + Uri.encode(user.getUid()));
        try {
            // The body must be a JSON object; any JSONException from reading it becomes a
            // WeiboParseException carrying the same message.
            return new WeiboObjectInfo(new JSONObject(request(base + path + query)));
        } catch (JSONException e) {
            throw new WeiboParseException(e.getMessage());
        }
    }

    /** 一个对象的歌曲: one for a song id, several for an album id */
    public List<MediaDataObject> getMediaData(String objectId) throws WeiboApiException, WeiboIOException, WeiboParseException {
        try {
            // The body must be a top-level JSON array, and each element must be an object or
            // getJSONObject throws.
            JSONArray array = new JSONArray(request(base + "music?object_id=" + Uri.encode(objectId)));
            List<MediaDataObject> songs = new ArrayList<MediaDataObject>();
            // An empty array gives an empty list, not an error; MediaDataFetcher then reports that
            // as a failure.
            for (int i = 0; i < array.length(); i++) {
                songs.add(new MediaDataObject(array.getJSONObject(i)));
            }
            return songs;
        } catch (JSONException e) {
            throw new WeiboParseException(e.getMessage());
        }
    }

    /** GET a full URL, such as a song's add_link or delete_link */
    public String request(String url) throws WeiboApiException, WeiboIOException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the request. Any status other than 200 is an API error, 204
            // and other 2xx codes included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // This is thrown inside the try, but it is not an IOException, so it passes the
                // catch below unchanged.
                throw new WeiboApiException("HTTP " + connection.getResponseCode() + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole body is read into memory and decoded as UTF-8, whatever charset the
                // server declares.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Connection, read and malformed URL failures all arrive here as IOException, and keep
            // their type name in the message through toString.
            throw new WeiboIOException(e.toString());
        }
    }
}
