/*
 * Reply carrying one CompanyInfo record in info for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.CompanyInfo;

public class CompanyInfoResponse extends Response {
    public CompanyInfo info;
}
