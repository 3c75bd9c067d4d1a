/*
 * Reply holding a list of GetAppSource entries for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.GetAppSource;

import java.util.ArrayList;

public class GetAppSourceResponse extends Response {
    public ArrayList<GetAppSource> list;
}
