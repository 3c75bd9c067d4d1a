package com.drateto.core.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's worker threads: connections, the refresh monitor and local searches run here.
 * Runnables waiting for a thread can be taken back out (removeQueue / clearQueue).
 */
public class ThreadPoolManager {
	/** One thread is held by DratetoMonitor for as long as it runs. */
	private static final int POOL_SIZE = 6;

	private static final AtomicInteger count = new AtomicInteger();

	/**
	 * Core and max size are equal and the queue is unbounded, so there are never more than six
	 * threads and extra work waits.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
			30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "drateto-" + count.incrementAndGet());
					t.setDaemon(true);
					return t;
				}
			});

	static {
		// Idle threads end after 30 s, and as daemons they never keep the process alive.
		executor.allowCoreThreadTimeOut(true);
	}

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	/** Takes runnable out of the waiting queue; one already running goes on. */
	public static void removeQueue(Runnable runnable) {
		// Works only on the exact Runnable object passed to execute.
		executor.remove(runnable);
	}

	/** Drops every runnable still waiting for a thread. */
	public static void clearQueue() {
		executor.getQueue().clear();
	}
}
