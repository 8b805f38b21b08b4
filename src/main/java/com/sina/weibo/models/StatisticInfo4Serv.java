/*
 * Holds one key string, set at construction and read back unchanged.
 */
package com.sina.weibo.models;

/** 统计信息 */
public class StatisticInfo4Serv {
    private final String key;

    public StatisticInfo4Serv(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
