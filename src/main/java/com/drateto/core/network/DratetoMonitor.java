package com.drateto.core.network;

import com.drateto.core.disklrucache.L;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Refresh ticker: while running, sleeps the listener's refresh interval and then calls refresh()
 * on every notification listener (each screen that auto-refreshes registers one under its key).
 * It also answers whether the network is up, through the network listener.
 */
public class DratetoMonitor implements Runnable {

	public interface INetworkListener {
		void networkStatus(int status);

		boolean isNetworkAvailable();

		int getRefreshMillisSecond();
	}

	public interface INotificationListener {
		void refresh();

		void networkStatus(int status);
	}

	/** Sleep used while the refresh interval is off (&lt;= 0). */
	private static final int IDLE_MILLIS = 500;

	private static DratetoMonitor instance;

	public boolean running;

	private boolean looping;

	private INetworkListener networkListener;

	/**
	 * Insertion order sets the order of refresh() calls; putting an existing key again replaces
	 * its listener but keeps its place. Every access holds this map's lock.
	 */
	private final LinkedHashMap<String, INotificationListener> listeners = new LinkedHashMap<String, INotificationListener>();

	private DratetoMonitor() {
	}

	public static synchronized DratetoMonitor getInstance() {
		if (instance == null) {
			instance = new DratetoMonitor();
		}
		return instance;
	}

	public void setNetworkListener(INetworkListener listener) {
		networkListener = listener;
	}

	public void addNotificationListener(String key, INotificationListener listener) {
		synchronized (listeners) {
			listeners.put(key, listener);
		}
	}

	public boolean containsNotificationListenerKey(String key) {
		synchronized (listeners) {
			return listeners.containsKey(key);
		}
	}

	public void removeNotificationListener(String key) {
		synchronized (listeners) {
			listeners.remove(key);
		}
	}

	/** True unless the network listener says the network is down. */
	public boolean isNetworkAvailable(String serverType) {
		INetworkListener listener = networkListener;
		// With no network listener the network counts as up. serverType is not consulted.
		return listener == null || listener.isNetworkAvailable();
	}

	/** A run() queued while another is looping returns at once, so each start holds no further pool thread. */
	@Override
	public void run() {
		synchronized (this) {
			if (looping) {
				return;
			}
			looping = true;
		}
		try {
			loop();
		} finally {
			synchronized (this) {
				looping = false;
			}
		}
	}

	private void loop() {
		while (running) {
			INetworkListener listener = networkListener;
			// The listener is read once per tick, so the sleep and the recheck below use the same
			// one even if setNetworkListener runs meanwhile. -1 means no listener, which gives the
			// idle sleep.
			int millis = listener == null ? -1 : listener.getRefreshMillisSecond();
			try {
				Thread.sleep(millis > 0 ? millis : IDLE_MILLIS);
			} catch (InterruptedException e) {
				// An interrupt ends the loop; the finally in run() clears looping, so a later
				// run() can start again.
				return;
			}
			// a page paused during the sleep has turned the interval off: no tick after it
			if (millis <= 0 || !running || listener.getRefreshMillisSecond() <= 0) {
				continue;
			}
			ArrayList<INotificationListener> copy;
			synchronized (listeners) {
				// Refreshing works on a copy taken under the lock, so refresh() may add or remove
				// listeners without a ConcurrentModificationException and without the lock being
				// held.
				copy = new ArrayList<INotificationListener>(listeners.values());
			}
			for (INotificationListener l : copy) {
				try {
					l.refresh();
				} catch (RuntimeException e) {
					// One failing listener neither stops the rest of this tick nor ends the
					// ticker.
					L.e("DratetoMonitor", "refresh failed: " + e);
				}
			}
		}
	}
}
