/*
 * Base class for a job that runs doInBackground on its own worker thread and reports to registered
 * TaskListener objects. start() moves status from any non-running state to Running, calls each
 * onStart on the caller's thread, then launches a TaskThread. The worker sets OptSuccess or
 * OptFailed and calls onResult. stop() cancels delivery and reports onStop. The listener list and
 * the task's own monitor are shared with TaskThread, which takes the same lock while publishing a
 * result.
 */
package com.privilin.lib.Utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * 支持异步的任务类
 *
 */
public abstract class AsyncTask {
    /**
     * Stop is the initial state and the one stop() sets. Running lasts from start() until a result
     * is published. The worker picks OptSuccess or OptFailed from result.success.
     */
    public static enum EStatus {
        Running,
        OptSuccess,
        OptFailed,
        Stop,
    }

    /**
     * Cleared to null by each start() and filled by the worker, so it stays null while Running and
     * after a stop that came before the result.
     */
    protected TaskResult result;
    protected Object data;
    protected EStatus status = EStatus.Stop;
    /**
     * The worker of the latest start(); stop() clears it so a second stop() does not touch a
     * finished thread.
     */
    private TaskThread thread;

    public Context context;

    /**
     * Package-private so TaskThread can read it; add, remove, clear and stop hold the task
     * monitor, the same lock the worker holds while calling onResult.
     */
    ArrayList listeners = new ArrayList();

    public final Object getData() {
        return this.data;
    }

    protected final void setResult(TaskResult result) {
        this.result = result;
    }

    /**
     * 获得任务结果
     * @return 任务结果
     */
    public final TaskResult getResult() {
        return this.result;
    }

    /**
     * 获得当前状态
     * @return 当前状态【运行、成功、失败、结束】
     */
    public final EStatus getStatus() {
        return this.status;
    }

    /**
     * 判断当前任务是否正在运行中
     * @return 运行状态
     */
    public final boolean isRunning() {
        return this.status == EStatus.Running;
    }

    /**
     * 启动任务
     * @return 任务是否在运行 [true 已启动,false 已在运行,所以不执行]
     */
    public final boolean start(Object data) {
        // A second start() while Running is refused and leaves data and result untouched.
        if(isRunning()) {
            return false;
        }
        this.data = data;
        this.result = null;
        // Status is set before onStart runs, so listeners already see isRunning() return true.
        this.status = EStatus.Running;
        try {
            for(Object obj : this.listeners) {
                TaskListener listener = (TaskListener)obj;
                try {
                    listener.onStart();
                }
                catch(Exception e) {
                    e.printStackTrace();
                    // A listener that throws is logged and skipped, so the remaining listeners
                    // still get onStart.
                    continue;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // If a listener called stop() from onStart, status is now Stop; start still returns true
        // but no worker is created.
        if(this.status != EStatus.Running) {
            return true;
        }
        this.thread = new TaskThread(this);
        this.thread.start();
        return true;
    }

    /**
     * Runs on the worker with the object given to start(); an exception thrown here becomes a
     * failure TaskResult in TaskThread.
     */
    protected abstract TaskResult doInBackground(Object data);

    public final synchronized void stop() {
        if(this.thread != null) {
            // Cleared before interrupting: the worker checks this flag under the same lock and
            // drops its result instead of calling onResult.
            this.thread.running = false;
            try {
                if(this.thread.isAlive()) {
                    this.thread.interrupt();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            this.thread = null;
        }
        // Already stopped means no second onStop; OptSuccess or OptFailed are still moved to Stop
        // and reported.
        if(this.status == EStatus.Stop) {
            return;
        }
        this.status = EStatus.Stop;
        try {
            // Iterates a copy so a listener may remove itself inside onStop.
            for(Object obj : new ArrayList(this.listeners)) {
                TaskListener listener = (TaskListener)obj;
                try {
                    listener.onStop();
                }
                catch(Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void addListener(TaskListener listener) {
        if(listener == null) {
            return;
        }
        // Duplicates are ignored, so each listener gets each event once.
        if(this.listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener);
    }

    public final synchronized void removeListener(TaskListener listener) {
        if(listener == null) {
            return;
        }
        this.listeners.remove(listener);
    }

    public final synchronized void clearListeners() {
        this.listeners.clear();
    }

    public AsyncTask(Context context){
        this.context=context;
    }
}
