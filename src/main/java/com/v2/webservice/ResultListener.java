/*
 * Receives the int code from WebServiceClient operations, called on the worker thread.
 */
package com.v2.webservice;

public interface ResultListener
{
    /** 工作线程执行完毕后回调函数. */
    void onResult(int resultCode);
}
