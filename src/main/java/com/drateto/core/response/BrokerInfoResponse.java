/*
 * Reply holding the BrokerInfoItem list delivered to an IResponseCallback.
 */
package com.drateto.core.response;

import com.drateto.core.BrokerInfoItem;

import java.util.ArrayList;

public class BrokerInfoResponse extends Response {
    public ArrayList<BrokerInfoItem> list;
}
