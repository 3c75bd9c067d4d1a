/*
 * Reply holding a list of LeaderPersonInfo entries for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.LeaderPersonInfo;

import java.util.ArrayList;

public class LeaderPersonInfoResponse extends Response {
    public ArrayList<LeaderPersonInfo> list;
}
