package com.privilin.lib.Utils;

/**
 * success defaults to true, so every failure path must set it to false explicitly.
 */
public final class TaskResult {
    /**
     * 任务是否成功 [true - 成功, false - 失败]
     */
    public boolean success = true;
    
    /**
     * 任务返回的代码
     */
    public int code;
  
    /**
     * 任务返回的消息
     */
    public String message;
    
    /**
     * 任务返回的数据
     */
    public Object data;
}
