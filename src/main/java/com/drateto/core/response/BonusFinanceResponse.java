/*
 * Reply holding a list of BonusFinance entries for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.BonusFinance;

import java.util.ArrayList;

public class BonusFinanceResponse extends Response {
    public ArrayList<BonusFinance> list;
}
