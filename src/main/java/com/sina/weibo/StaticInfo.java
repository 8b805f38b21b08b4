package com.sina.weibo;

import com.sina.weibo.models.User;

/** 当前登录用户; sign-in is not part of this program, the setter stands in for it */
public class StaticInfo {
    private static User currentUser;

    /**
     * Null until setCurrentUser runs; a null user makes object calls omit uid.
     */
    public static User getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }
}
