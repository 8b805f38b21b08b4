/*
 * Holds task settings; Priority has a single value, NORMAL.
 */
package com.sina.weibo.task;

public class TaskConfig {
    public enum Priority {
        NORMAL
    }
}
