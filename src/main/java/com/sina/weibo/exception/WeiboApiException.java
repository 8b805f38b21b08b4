/*
 * Checked exception thrown when the server answers with a status other than HTTP 200.
 */
package com.sina.weibo.exception;

public class WeiboApiException extends Exception {
    public WeiboApiException(String message) {
        super(message);
    }
}
