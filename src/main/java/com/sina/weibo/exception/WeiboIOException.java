/*
 * Checked exception carrying the text of an I/O failure during a request.
 */
package com.sina.weibo.exception;

public class WeiboIOException extends Exception {
    public WeiboIOException(String message) {
        super(message);
    }
}
