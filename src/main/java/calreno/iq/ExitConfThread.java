/*
 * Sends a delayed notice that leaving a conference has finished: run() sleeps, then broadcasts
 * through the processor's Android context. A caller that interrupts during the sleep suppresses
 * the broadcast entirely, and the thread just ends.
 */
package calreno.iq;

import android.content.Intent;
import android.util.Log;

import calreno.message.MsgConfExitComplete;

/**
 * Waits two seconds, then broadcasts MsgConfExitComplete with the "v2message" action. An interrupt
 * (IQProcessor.HandleKillExitThread) cancels it.
 */
class ExitConfThread extends Thread {

    private final IQProcessor mProcessor;

    ExitConfThread(IQProcessor processor) {
        mProcessor = processor;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2 * 1000);
        } catch(InterruptedException e) {
            Log.e(IQProcessor.mLogTag,"exit conf normal,wake thread up...");
            return;
        }

        // broadcast MsgConfExitComplete
        try{
            MsgConfExitComplete msg=new MsgConfExitComplete();
            Intent intent=new Intent("v2message");
            intent.putExtra("MsgType",msg.mMsgType);
            intent.putExtra("MSG",msg);
            // Sent through the owning processor's context; any failure while building or sending
            // is printed and swallowed, so the thread still ends quietly.
            mProcessor.mContext.sendBroadcast(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
