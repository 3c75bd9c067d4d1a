/*
 * Reply carrying one FundShareHolderInfo object in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.FundShareHolderInfo;

public class FundShareHolderInfoResponse extends Response {
    public FundShareHolderInfo info;
}
