/*
 * Single-method callback interface; the code is whatever value the caller passes.
 */
package com.v2.webservice;

public interface WorkListener
{
    /** 工作线程执行完毕后回调函数，参数为结果码. */
    void WorkComplete(int resultCode);
}
