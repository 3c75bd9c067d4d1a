/*
 * Reply holding a list of ShareHolderHistoryInfo entries for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.ShareHolderHistoryInfo;

import java.util.ArrayList;

public class ShareHolderHistoryInfoResponse extends Response {
    public ArrayList<ShareHolderHistoryInfo> list;
}
