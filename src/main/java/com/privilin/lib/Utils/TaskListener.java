package com.privilin.lib.Utils;

/**
 * 对异步任务进行事件监听处理
 *
 */
public interface TaskListener {
    /** 任务开始执行事件 */
    void onStart();
    /**
     * 任务停止执行事件, 异步任务在工作线程里被主线程停止执行时被触发.
     * <p>注意: 任务自身结束时不会触发这个事件
     */
    void onStop();

    /**
     * 任务执行结果事件
     * @param task 触发事件的异步任务
     * @param result 任务执行结果
     */
    void onResult(AsyncTask task, TaskResult result);
}
