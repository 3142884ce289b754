/*
 * Runs the client's queryConfStatus off the caller's thread and passes its code to the listener.
 * Any exception, including one thrown by the listener itself, is swallowed, so workerThread is
 * always cleared afterwards.
 */
package com.v2.webservice;

/** 异步查询会议列表. */
final class QueryConferenceThread extends Thread
{
    final WebServiceClient owner;
    
    private final int queryFlag;
    
    QueryConferenceThread(WebServiceClient owner, final int queryFlag)
    {
        this.owner = owner;
        this.queryFlag = queryFlag;
    }
    
    @Override
    public final void run()
    {
        try
        {
            owner.listener.onResult(owner.queryConfStatus(queryFlag));
        }
        catch (Exception e)
        {
            // 忽略所有异常。
        }
        owner.workerThread = null;
    }
}
