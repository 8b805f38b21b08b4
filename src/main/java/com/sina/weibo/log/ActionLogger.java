/*
 * Writes one info-level log line made of the code and the statistic key; the stat argument must
 * not be null.
 */
package com.sina.weibo.log;

import android.util.Log;

import com.sina.weibo.models.StatisticInfo4Serv;

/** 行为日志 */
public class ActionLogger {
    public static void record(String code, StatisticInfo4Serv stat) {
        Log.i("ActionLogger", code + " " + stat.getKey());
    }
}
