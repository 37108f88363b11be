package com.solleto.netframe.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the UI thread. Threads are added as needed, so a slow request does not hold
 * up the others.
 */
public class RequestManager {
	private static RequestManager instance;
	private ExecutorService pool = Executors.newCachedThreadPool();

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
