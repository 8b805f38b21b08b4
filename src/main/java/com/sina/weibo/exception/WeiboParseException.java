/*
 * Checked exception carrying the JSONException message when a response does not parse.
 */
package com.sina.weibo.exception;

public class WeiboParseException extends Exception {
    public WeiboParseException(String message) {
        super(message);
    }
}
