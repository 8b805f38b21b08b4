/*
 * Holds a user's uid, fixed at construction; the tests sign in as "u1".
 */
package com.sina.weibo.models;

/** 用户 */
public class User {
    private final String uid;

    public User(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
