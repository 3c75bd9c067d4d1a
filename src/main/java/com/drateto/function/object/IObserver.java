/*
 * Receives what IObservable.notifyObserver sends: the same type and both Bundles.
 */
package com.drateto.function.object;

import android.os.Bundle;

public interface IObserver {
    void updateChange(EnumSet.ObserverType type, Bundle valueBundle, Bundle paramBundle);
}
