/*
 * Holds one page id string for a card, with a plain getter and setter.
 */
package com.sina.weibo.card.model;

/** 分享用的卡片信息 */
public class MblogCardInfo {
    private String pageId;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
