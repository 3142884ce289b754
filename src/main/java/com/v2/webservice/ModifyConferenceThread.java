/*
 * Sends a change to an existing conference on a background thread, using the owning client's
 * sendModifyConf with the new attendee count, end time and both passwords. It hands the resulting
 * code to the client's listener, which runs on this thread.
 */
package com.v2.webservice;

final class ModifyConferenceThread extends Thread
{
    final WebServiceClient owner;
    
    private final String confId;
    
    private final String attendNum;
    
    private final String endTime;
    
    private final String chairmanPassword;
    
    private final String userPassword;
    
    ModifyConferenceThread(WebServiceClient owner, final String confId, final String attendNum,
            final String endTime, final String chairmanPassword, final String userPassword)
    {
        this.owner = owner;
        this.confId = confId;
        this.attendNum = attendNum;
        this.endTime = endTime;
        this.chairmanPassword = chairmanPassword;
        this.userPassword = userPassword;
    }
    
    @Override
    public final void run()
    {
        owner.listener.onResult(owner.sendModifyConf(confId, attendNum, endTime, chairmanPassword,
                userPassword));
        // Reset after the callback, so a non-null workerThread means a modify is still in flight.
        owner.workerThread = null;
    }
}
