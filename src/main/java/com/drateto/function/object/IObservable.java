/*
 * Defines the publisher side of an observer scheme in which observers register, unregister and are
 * counted per ObserverType, and each notification carries a value Bundle and a parameter Bundle.
 */
package com.drateto.function.object;

import android.os.Bundle;

public interface IObservable {
    /**
     * EnumSet resolves to this package's class, because java.util is not imported.
     */
    public void registerObserver(IObserver observer, EnumSet.ObserverType type);

    public void notifyObserver(EnumSet.ObserverType type, Bundle valueBundle, Bundle paramBundle);

    public void removeObserver(IObserver observer, EnumSet.ObserverType type);

    public int getObserverSize(EnumSet.ObserverType type);
}
