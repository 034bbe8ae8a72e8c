package com.pelvitra.android.commons;

/**
 * 后台任务回调: run() 在工作线程执行(通常是一次web服务调用), 其返回值交给 result() 在主线程处理。
 */
public interface ThreadHandler {

	/** 在工作线程执行, 不能操作界面 */
	public Object run();

	/** 在主线程执行, 参数为 run() 的返回值 */
	public void result(Object result);
}
