/*
 * Reply carrying a single Announcement in info, for an IResponseCallback.
 */
package com.drateto.core.response;

import com.drateto.core.Announcement;

public class AnnouncementResponse extends Response {
    public Announcement info;
}
