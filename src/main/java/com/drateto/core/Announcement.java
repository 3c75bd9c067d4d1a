/*
 * Plain holder for one announcement's title, content and datetime, all strings.
 */
package com.drateto.core;

/**
 * 公告
 */
public class Announcement {
    public String title;
    public String content;
    public String datetime;
}
