/*
 * Defines the contract for a fragment that shows a QuoteItem: the host sets or pushes items, asks
 * for refreshes and layout restores, and gets back the Fragment itself.
 */
package com.drateto.function.object;

import android.support.v4.app.Fragment;

import com.drateto.core.QuoteItem;

public interface IFragmentEvent {
    Fragment getFragment();
    void setSTKItem(QuoteItem item);
    void changeStock();
    void restoreLayout();
    void pushStock(QuoteItem item, QuoteItem comparisonItem);
    void refreshData();
    boolean softKeyBoardLockScreen();
}
