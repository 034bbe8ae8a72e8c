/*
 * Runs background work on one cached thread pool shared by every instance. For ThreadHandler
 * tasks, it posts the outcome to the Handler given at construction, whose thread then runs
 * result().
 */
package com.pelvitra.android.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;

/**
 * 为当前activity提供线程池支持: 任务在线程池中运行, 结果通过创建时传入的Handler送回其线程。
 */
public class ThreadHelper {

	/**
	 * Static, so all helpers share it; threads are made on demand and reused once idle.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	private Handler handler;

	public ThreadHelper(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 在工作线程执行 h.run(), 再在Handler的线程执行 h.result(); run() 抛出的异常作为结果交给 result()。
	 */
	public void dataHander(final ThreadHandler h) {
		POOL.execute(new Runnable() {
			public void run() {
				Object value;
				try {
					value = h.run();
				} catch (Exception e) {
					e.printStackTrace();
					// The exception object itself becomes the result, so result() must check the
					// type before casting.
					value = e;
				}
				final Object result = value;
				handler.post(new Runnable() {
					public void run() {
						h.result(result);
					}
				});
			}
		});
	}

	/** 在工作线程执行一个不需要结果的任务 */
	public void dataHander(Runnable r) {
		POOL.execute(r);
	}
}
