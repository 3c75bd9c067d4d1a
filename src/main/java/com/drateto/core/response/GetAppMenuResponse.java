/*
 * Reply holding a list of GetAppMenu entries for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.GetAppMenu;

import java.util.ArrayList;

public class GetAppMenuResponse extends Response {
    public ArrayList<GetAppMenu> list;
}
