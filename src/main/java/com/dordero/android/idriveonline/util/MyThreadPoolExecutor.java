/*
 * Adds nothing to ThreadPoolExecutor: the constructor hands all five settings straight to it, so
 * sizing, keep-alive and queueing behave as in the standard class.
 */
package com.dordero.android.idriveonline.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The pool the viewers load their pages' images on. */
public class MyThreadPoolExecutor extends ThreadPoolExecutor {

	public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}
}
