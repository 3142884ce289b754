/*
 * Deletes one conference on a background thread through the owning client's sendDeleteConf. It
 * then reports the code to its listener and clears its workerThread.
 */
package com.v2.webservice;

final class DeleteConferenceThread extends Thread
{
    final WebServiceClient owner;
    
    private final String confId;
    
    DeleteConferenceThread(WebServiceClient owner, final String confId)
    {
        this.owner = owner;
        this.confId = confId;
    }
    
    @Override
    public final void run()
    {
        owner.listener.onResult(owner.sendDeleteConf(confId));
        owner.workerThread = null;
    }
}
